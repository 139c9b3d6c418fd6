/*
 * Describes one news column: its name, sortId and newsType, an optional loginPic, and two lists,
 * one of HotNewses and one of Newses. The two constructors differ only in whether they set
 * loginPic; the shorter one leaves it null.
 */
package com.torvitix.beans;

import java.util.ArrayList;

/**
 * 新闻的类型
 *
 */
public class TabColumn {
	private String loginPic;
	private String sortName;
	/**
	 * sortId and newsType are primitive int, so an unset column reads 0, unlike the Integer fields
	 * in Newses, which read null.
	 */
	private int sortId;
	private int newsType;
	/**
	 * Both lists are stored by reference and returned as they are, so edits made through a getter
	 * change this column.
	 */
	private ArrayList<HotNewses> hotNewseslist;
	private ArrayList<Newses> newseslist;

	/**
	 * The empty constructor leaves the lists and strings null and both ints at 0.
	 */
	public TabColumn() {
		super();
	}
	
	public TabColumn(String sortName, int sortId, int newsType,
			ArrayList<HotNewses> hotNewseslist, ArrayList<Newses> newseslist) {
		super();
		this.sortName = sortName;
		this.sortId = sortId;
		this.newsType = newsType;
		this.hotNewseslist = hotNewseslist;
		this.newseslist = newseslist;
	}
	

	public TabColumn(String loginPic, String sortName, int sortId,
			int newsType, ArrayList<HotNewses> hotNewseslist,
			ArrayList<Newses> newseslist) {
		super();
		this.loginPic = loginPic;
		this.sortName = sortName;
		this.sortId = sortId;
		this.newsType = newsType;
		this.hotNewseslist = hotNewseslist;
		this.newseslist = newseslist;
	}

	public String getLoginPic() {
		return loginPic;
	}
	
	public void setLoginPic(String loginPic) {
		this.loginPic = loginPic;
	}

	public String getSortName() {
		return sortName;
	}
	
	public void setSortName(String sortName) {
		this.sortName = sortName;
	}
	
	public int getSortId() {
		return sortId;
	}
	
	public void setSortId(int sortId) {
		this.sortId = sortId;
	}
	
	public int getNewsType() {
		return newsType;
	}
	
	public void setNewsType(int newsType) {
		this.newsType = newsType;
	}	
	
	public ArrayList<HotNewses> getHotNewseslist() {
		return hotNewseslist;
	}

	public void setHotNewseslist(ArrayList<HotNewses> hotNewseslist) {
		this.hotNewseslist = hotNewseslist;
	}

	public ArrayList<Newses> getNewseslist() {
		return newseslist;
	}
	
	public void setNewseslist(ArrayList<Newses> newseslist) {
		this.newseslist = newseslist;
	}

}
