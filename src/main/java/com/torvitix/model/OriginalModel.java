/*
 * Describes one page of a periodical issue: its name, date, issue id and image link, its page
 * position, the news items on that page, and fee and first-choice values. It serializes whole,
 * news list included, because NewsModel is itself Serializable. The background Bitmap is
 * transient, so it comes back null and stays so until setBackImage runs.
 */
package com.torvitix.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class OriginalModel implements Serializable {

	private static final long serialVersionUID = 8344482065443744544L;
	private String m_strName;
	private String m_strDate;
	private String m_strMiid;
	private String m_strImgUrl;

	/********** 当前版背景图片 ***********/
	private transient Bitmap m_imgBackImage;

	/***********
	 * 当前版页码(原型：第一张版图编号为“0”) First is 1 ,original model is 0
	 ***************/
	private int m_intCurrentPage = 1;

	/******** 总页数 ***********/
	private int m_intTotalPage;

	/************************* 当前版本新闻条数量 (报刊根据分类选择时，切记注意blockNum 不能放置到页面一) *********************************/
	private int m_intNewsNum;

	/*************************************************
	 * 新闻列表 注(1):当媒体目录点击进入的时，默认有这个字段<br>
	 *
	 * 注(2): 当按分类直接选择进入时，目录没有这个字段<br>
	 *
	 *
	 * *********************************
	 **********************/
	private ArrayList<NewsModel> news = new ArrayList<NewsModel>(1);

	/******************************* 当前版本新闻块数量 TOTAL 1-60 **********************/
	private int curNewsIndex;

	private int m_intFreePoint;

	/************************* 是否首选报刊： 0 ：否 1；是 ****************************/
	private int m_intFirstFocus;

	public String getM_strImgUrl() {
		return m_strImgUrl;
	}

	public void setM_strImgUrl(String imgUrl) {
		this.m_strImgUrl = imgUrl;
	}

	// ----interface-----

	public Bitmap getBackImage() {
		return m_imgBackImage;
	}

	public void setBackImage(Bitmap backImage) {
		this.m_imgBackImage = backImage;
	}

	public int getCurrentPage() {
		return m_intCurrentPage;
	}

	/**
	 * Stores any int. It is not checked against m_intTotalPage, so callers must keep the page
	 * within range themselves.
	 */
	public void setCurrentPage(int currentPage) {
		this.m_intCurrentPage = currentPage;
	}

	public int getTotalPage() {
		return m_intTotalPage;
	}

	public void setTotalPage(int totalPage) {
		this.m_intTotalPage = totalPage;
	}

	public int getNewsNum() {
		return m_intNewsNum;
	}

	/**
	 * Independent of news.size(); the two can disagree unless callers keep them in step.
	 */
	public void setNewsNum(int newsNum) {
		this.m_intNewsNum = newsNum;
	}

	/**
	 * Returns the live list, so adding to it changes this model; setNews may swap in another list
	 * or null.
	 */
	public ArrayList<NewsModel> getNews() {
		return news;
	}

	public void setNews(ArrayList<NewsModel> news) {
		this.news = news;
	}

	public int getCurNewsIndex() {
		return curNewsIndex;
	}

	/**
	 * No check ties the index to the size of news.
	 */
	public void setCurNewsIndex(int curNewsIndex) {
		this.curNewsIndex = curNewsIndex;
	}

	public int getM_intFreePoint() {
		return m_intFreePoint;
	}

	public void setM_intFreePoint(int freePoint) {
		this.m_intFreePoint = freePoint;
	}

	public int getM_intFirstFocus() {
		return m_intFirstFocus;
	}

	/**
	 * Stores any int, even though 0 and 1 are the documented values.
	 */
	public void setM_intFirstFocus(int firstFocus) {
		this.m_intFirstFocus = firstFocus;
	}

	public String getM_strName() {
		return m_strName;
	}

	public void setM_strName(String name) {
		this.m_strName = name;
	}

	public String getM_strDate() {
		return m_strDate;
	}

	public void setM_strDate(String date) {
		this.m_strDate = date;
	}

	public String getM_strMiid() {
		return m_strMiid;
	}

	public void setM_strMiid(String miid) {
		this.m_strMiid = miid;
	}
}
