/*
 * Serializable record for one news channel, holding its id, type, name, sort order and selection
 * value. It is built whole by the five-int constructor, or field by field through the setters and
 * the public fields.
 */
package com.torvitix.dragitem;

import java.io.Serializable;

/**
 * 栏目频道的内容实体
 */
public class ChannelItem implements Serializable {

	private static final long serialVersionUID = -6465237897027410019L;

	public Integer id; // 栏目的ID
	public Integer newsType; // 栏目频道的类型
	public String name; // 栏目的名称
	public Integer orderId; // 栏目的排序
	public Integer selected; // 排序的位置

	public ChannelItem() {

	}

	/**
	 * Each primitive argument is boxed into its Integer field.
	 */
	public ChannelItem(int id, int newsType, String name, int orderId,
					   int selected) {
		this.id = id;
		this.newsType = newsType;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	/**
	 * Unboxes the Integer, so it throws NullPointerException while id is still null, as it is
	 * after the no-argument constructor; getOrderId behaves the same way.
	 */
	public int getId() {
		return id;
	}

	public Integer getNewsType() {
		return newsType;
	}

	public String getName() {
		return name;
	}

	public int getOrderId() {
		return orderId;
	}

	public Integer getSelected() {
		return selected;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setNewsType(Integer newsType) {
		this.newsType = newsType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	@Override
	public String toString() {
		return "ChannelItem [id=" + id + ",newsType" + newsType + ",name="
				+ name + ", selected=" + selected + "]";
	}

}
