/*
 * Plain holder for one order: the order id, issue date, title, cover page link and cover Bitmap,
 * each null until its setter runs.
 */
package com.torvitix.model;

import android.graphics.Bitmap;

public class OrderModel {
	private String m_strOrderId = null;// 订单ID
	private String m_strDate = null;// 期刊时间
	private String m_strTitle = null;// 标题
	private String m_strPurl = null;// 首页图片链接
	/**
	 * Not derived from m_strPurl here; whoever loads the image must set it.
	 */
	private Bitmap m_imgPage = null;// 首页图片

	public String getM_strOrderId() {
		return m_strOrderId;
	}

	public void setM_strOrderId(String orderId) {
		this.m_strOrderId = orderId;
	}

	public String getM_strDate() {
		return m_strDate;
	}

	public void setM_strDate(String date) {
		this.m_strDate = date;
	}

	public String getM_strTitle() {
		return m_strTitle;
	}

	public void setM_strTitle(String title) {
		this.m_strTitle = title;
	}

	public String getM_strPurl() {
		return m_strPurl;
	}

	public void setM_strPurl(String purl) {
		this.m_strPurl = purl;
	}

	public Bitmap getM_imgPage() {
		// Returns null until setM_imgPage has run.
		return m_imgPage;
	}

	public void setM_imgPage(Bitmap imgPage) {
		this.m_imgPage = imgPage;
	}
}
