/*
 * Holds an advertisement payload in one of two shapes: a single AdvData, or a list of AdvData.
 * Both shapes also carry a size and a status. Each constructor fills only one of advData and
 * advDataList and leaves the other null, so readers must check which one is set.
 */
package com.torvitix.beans;

import java.util.List;

/**
 * 广告的Content
 *
 */
public class AdvContent {

	private AdvData advData;
	private Integer size;
	private String status;

	/**
	 * Set only by the list constructor or by its setter, so it stays null when the single-item
	 * constructor is used.
	 */
	private List<AdvData> advDataList;

	public AdvContent(AdvData advData, Integer size, String status) {
		super();
		this.advData = advData;
		this.size = size;
		this.status = status;
	}

	/**
	 * 第三种数据结构构造方法
	 * @param size
	 * @param status
	 * @param advDataList
	 */
	public AdvContent(Integer size, String status, List<AdvData> advDataList) {
		super();
		this.size = size;
		this.status = status;
		this.advDataList = advDataList;
	}

	public List<AdvData> getAdvDataList() {
		return advDataList;
	}

	public void setAdvDataList(List<AdvData> advDataList) {
		this.advDataList = advDataList;
	}

	public AdvData getAdvData() {
		return advData;
	}

	public void setAdvData(AdvData advData) {
		this.advData = advData;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
