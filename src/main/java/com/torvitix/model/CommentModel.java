/*
 * Holds one comment: its author, time, content, an id and a page number, each set through a setter
 * or, for the first three, the constructor.
 */
package com.torvitix.model;

public class CommentModel {

	private String m_strAuthor = null;
	private String m_strTime = null;
	private String m_strContent = null;
	/**
	 * Starts at 0 until setM_icurrentpage runs.
	 */
	private int m_icurrentpage;// 当前页
	private String id;// 主键，保证每条数据是唯一的,暂定为评论ID

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getM_icurrentpage() {
		return m_icurrentpage;
	}

	public void setM_icurrentpage(int m_icurrentpage) {
		this.m_icurrentpage = m_icurrentpage;
	}

	/**
	 * Leaves every field at its default: strings null and the page 0.
	 */
	public CommentModel() {
		super();
	}

	/**
	 * Leaves id null and the page at 0.
	 */
	public CommentModel(String author, String time, String content) {
		super();
		this.m_strAuthor = author;
		this.m_strTime = time;
		this.m_strContent = content;
	}

	public String getAuthor() {
		return m_strAuthor;
	}

	public void setAuthor(String author) {
		this.m_strAuthor = author;
	}

	public String getTime() {
		return m_strTime;
	}

	public void setTime(String time) {
		this.m_strTime = time;
	}

	public String getContent() {
		return m_strContent;
	}

	public void setContent(String content) {
		this.m_strContent = content;
	}

}
