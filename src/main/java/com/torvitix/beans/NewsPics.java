/*
 * Pairs one picture's URL with its description for a news item's picture list; both values are set
 * through the constructor or the setters and returned unchanged.
 */
package com.torvitix.beans;

/**
 * 新闻组图片类
 * 
 */
public class NewsPics {
	private String picDescription;
	private String URL;
	
	public NewsPics() {
		super();
	}
	
	public NewsPics(String picDescription, String uRL) {
		super();
		this.picDescription = picDescription;
		URL = uRL;
	}
	public String getPicDescription() {
		return picDescription;
	}
	public void setPicDescription(String picDescription) {
		this.picDescription = picDescription;
	}
	public String getURL() {
		return URL;
	}
	public void setURL(String uRL) {
		URL = uRL;
	}
	
	
  
}
