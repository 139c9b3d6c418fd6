/*
 * Describes one locally stored periodical issue: its ids, names, cover link, download state, page
 * progress and a flag marking it for deletion. It serializes whole because every instance field is
 * a String, int or boolean. Callers compare m_intState against the STATE constants. The media-date
 * accessors are a second name for the update-time field.
 */
package com.torvitix.model;

import java.io.Serializable;

public class LocalModel implements Serializable {
	private static final long serialVersionUID = -8576888254698576901L;
	private String m_strMid;
	private String m_strMiid;
	private String m_strUpdateTime;
	private int m_strType;// 类型
	private String m_strMediaName;// 报刊名称
	private String m_strMediaPeriod;// 每期名
	private String m_strCoverUrl;

	/**
	 * Nothing ties this to the STATE values; setM_intState stores any int.
	 */
	private int m_intState;// 本地存储状态
	private int m_intTotalpage;// 总页数
	/**
	 * Neither setter checks that the current page stays within the total page count.
	 */
	private int m_intCurrentPage;// 当前页

	/**
	 * Defaults to false and is serialized along with the other fields, so a selection survives a
	 * serialize and deserialize round trip.
	 */
	private boolean deleteFlag;// 记录是否被选中删除

	public String getM_strCoverUrl() {
		return m_strCoverUrl;
	}

	public void setM_strCoverUrl(String m_strCoverUrl) {
		this.m_strCoverUrl = m_strCoverUrl;
	}

	public int getM_intState() {
		return m_intState;
	}

	public void setM_intState(int m_intState) {
		this.m_intState = m_intState;
	}

	public int getM_intTotalpage() {
		return m_intTotalpage;
	}

	public void setM_intTotalpage(int m_intTotalpage) {
		this.m_intTotalpage = m_intTotalpage;
	}

	public int getM_intCurrentPage() {
		return m_intCurrentPage;
	}

	public void setM_intCurrentPage(int m_intCurrentPage) {
		this.m_intCurrentPage = m_intCurrentPage;
	}

	public int getM_strType() {
		return m_strType;
	}

	public void setM_strType(int m_strType) {
		this.m_strType = m_strType;
	}

	public String getM_strMediaName() {
		return m_strMediaName;
	}

	public void setM_strMediaName(String m_strMediaName) {
		this.m_strMediaName = m_strMediaName;
	}

	public String getM_strMediaPeriod() {
		return m_strMediaPeriod;
	}

	public void setM_strMediaPeriod(String m_strMediaPeriod) {
		this.m_strMediaPeriod = m_strMediaPeriod;
	}

	/**
	 * Reads and writes m_strUpdateTime, the same field that getM_strUpdateTime and
	 * setM_strUpdateTime use, so a value set through either pair is seen by the other.
	 */
	public String getM_strMediaDate() {
		return m_strUpdateTime;
	}

	public void setM_strMediaDate(String m_strMediaDate) {
		this.m_strUpdateTime = m_strMediaDate;
	}

	public String getM_strMid() {
		return m_strMid;
	}

	public void setM_strMid(String m_strMid) {
		this.m_strMid = m_strMid;
	}

	public String getM_strMiid() {
		return m_strMiid;
	}

	public void setM_strMiid(String m_strMiid) {
		this.m_strMiid = m_strMiid;
	}

	public String getM_strUpdateTime() {
		return m_strUpdateTime;
	}

	public void setM_strUpdateTime(String m_strUpdateTime) {
		this.m_strUpdateTime = m_strUpdateTime;
	}

	public boolean isDeleteFlag() {
		return deleteFlag;
	}

	public void setDeleteFlag(boolean deleteFlag) {
		this.deleteFlag = deleteFlag;
	}

	// 一般标现在列表中4个字段：下载、待下载、暂停、已下载
	public interface STATE {
		/**
		 * 下载
		 */
		public static final  int TYPE_DOWN = 0;
		/**
		 * wait
		 */
		public static final int TYPE_WAIT = 1;
		/**
		 * 暂停
		 */
		public static final  int TYPE_PAUSE = 2;
		/**
		 * 下载完成
		 */
		public static final  int TYPE_OK = 3;
		
	}
}
