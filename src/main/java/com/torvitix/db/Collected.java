/*
 * Holds one saved favourite for the xUtils ORM: the item's ids, type and sort id, its title, and
 * the path, exfun and date texts. Every field is read and written through plain accessors.
 */
package com.torvitix.db;

/**
 * A saved favourite, stored with the xUtils ORM. The field id is the table's auto-increment key.
 * newsType 2 is a newspaper article (path = mid/miid, exfun); other types are news items.
 */
public class Collected {
	/**
	 * The auto-increment key has no accessor, so callers only ever see the item's own newsId.
	 */
	private int id;
	private int newsId;
	private int newsType;
	private int sortId;
	private String path;
	private String newsTitle;
	private String exfun;
	/**
	 * The date is stored as a String, and nothing in this class checks its format.
	 */
	private String date;

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public int getNewsType() {
		return newsType;
	}

	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}

	public int getSortId() {
		return sortId;
	}

	public void setSortId(int sortId) {
		this.sortId = sortId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getExfun() {
		return exfun;
	}

	public void setExfun(String exfun) {
		this.exfun = exfun;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
