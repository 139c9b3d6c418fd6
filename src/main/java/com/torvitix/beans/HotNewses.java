/*
 * Holds one hot news item, set once in the constructor: its id, sort id, type and title, and the
 * picture address.
 */
package com.torvitix.beans;

/**
 * A hot news item in the carousel. url is its picture.
 */
public class HotNewses {
	private Integer newsId;
	private Integer sortId;
	private Integer newsType;
	private String newsTitle;
	private String URL;

	public HotNewses(Integer newsId, Integer sortId, Integer newsType,
			String newsTitle, String uRL) {
		this.newsId = newsId;
		this.sortId = sortId;
		this.newsType = newsType;
		this.newsTitle = newsTitle;
		// The field is spelled URL, so the parameter is named uRL and the assignment needs no this
		// prefix.
		URL = uRL;
	}

	public Integer getNewsId() {
		return newsId;
	}

	public Integer getSortId() {
		return sortId;
	}

	public Integer getNewsType() {
		return newsType;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public String getURL() {
		return URL;
	}
}
