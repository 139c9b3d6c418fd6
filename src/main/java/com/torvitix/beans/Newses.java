/*
 * Carries one news entry: its id, type, title, summary, a sortId and its list of NewsPics. It is a
 * plain holder with no logic, and TabColumn keeps a list of these in its newseslist.
 */
package com.torvitix.beans;

import java.util.ArrayList;

public class Newses {
	private Integer newsId;
	private Integer newsType;
	/**
	 * Declared as ArrayList rather than List, so the getter, setter and constructor require that
	 * concrete type; the stored reference is shared with the caller.
	 */
	private ArrayList<NewsPics> newsPicslist;
	private String newsTitle;
	private Integer sortId;
	private String summary;
	/**
	 * Leaves every field null, including the picture list.
	 */
	public Newses() {
		super();
	}
	
	public Newses(Integer newsId, Integer newsType,
			ArrayList<NewsPics> newsPicslist, String newsTitle, Integer sortId,
			String summary) {
		super();
		this.newsId = newsId;
		this.newsType = newsType;
		this.newsPicslist = newsPicslist;
		this.newsTitle = newsTitle;
		this.sortId = sortId;
		this.summary = summary;
	}

	public Integer getNewsId() {
		return newsId;
	}
	public void setNewsId(Integer newsId) {
		this.newsId = newsId;
	}
	public Integer getNewsType() {
		return newsType;
	}
	public void setNewsType(Integer newsType) {
		this.newsType = newsType;
	}
	public ArrayList<NewsPics> getNewsPicslist() {
		return newsPicslist;
	}
	public void setNewsPicslist(ArrayList<NewsPics> newsPicslist) {
		this.newsPicslist = newsPicslist;
	}
	public String getNewsTitle() {
		return newsTitle;
	}
	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}
	public Integer getSortId() {
		return sortId;
	}
	public void setSortId(Integer sortId) {
		this.sortId = sortId;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
}
