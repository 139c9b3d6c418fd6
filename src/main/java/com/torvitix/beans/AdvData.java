/*
 * Plain holder for one advertisement's fields: images, link type and target, phone number, SMS
 * text, name and id. It also has pvediourl, tr and type, which its own comments tie to the third
 * data structure that AdvContent's list constructor also serves. Values come in through the full
 * constructor or the setters and go out unchanged through the getters. No constructor sets
 * bgBitmap, so it stays null until setBgBitmap is called.
 */
package com.torvitix.beans;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 广告的Data
 */
public class AdvData {
	private List<AdvExtend> advExtendList;// 广告扩展
	private Integer advType;// 广告类型
	private String bgPicUrl;// 背景图片地址
	private String picUrl;// 图片地址
	private Integer linkType;// 连接地址类型
	private String advUrl;// 广告连接地址
	private String callNum;// 电话号码
	private String smsContent;// 短信推送内容
	private String name;// 广告名称
	private Integer id;// 广告id

	private String pvediourl;//第三种数据结构
	private Integer tr;		//第三种数据结构
	private String type;	//第三种数据结构
	
	/**
	 * Decoded background image kept in memory next to the URL fields; only the setter fills it, so
	 * callers must handle null.
	 */
	private Bitmap bgBitmap;//用于广告有背景缓存
	
	/**
	 * The empty constructor leaves every field null, to be filled later through the setters.
	 */
	public AdvData() {
		super();
	}

	/**
	 * Assigns every field except bgBitmap straight from the arguments, keeping the given list
	 * reference as it is.
	 */
	public AdvData(List<AdvExtend> advExtendList, Integer advType,
			String bgPicUrl, String picUrl, Integer linkType, String advUrl,
			String callNum, String smsContent, String name, Integer id,
			String pvediourl, Integer tr, String type) {
		super();
		this.advExtendList = advExtendList;
		this.advType = advType;
		this.bgPicUrl = bgPicUrl;
		this.picUrl = picUrl;
		this.linkType = linkType;
		this.advUrl = advUrl;
		this.callNum = callNum;
		this.smsContent = smsContent;
		this.name = name;
		this.id = id;
		this.pvediourl = pvediourl;
		this.tr = tr;
		this.type = type;
	}


	
	public Bitmap getBgBitmap() {
		return bgBitmap;
	}

	public void setBgBitmap(Bitmap bgBitmap) {
		this.bgBitmap = bgBitmap;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it show up in this object.
	 */
	public List<AdvExtend> getAdvExtendList() {
		return advExtendList;
	}

	public void setAdvExtendList(List<AdvExtend> advExtendList) {
		this.advExtendList = advExtendList;
	}

	public Integer getAdvType() {
		return advType;
	}

	public void setAdvType(Integer advType) {
		this.advType = advType;
	}

	public String getBgPicUrl() {
		return bgPicUrl;
	}

	public void setBgPicUrl(String bgPicUrl) {
		this.bgPicUrl = bgPicUrl;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public Integer getLinkType() {
		return linkType;
	}

	public void setLinkType(Integer linkType) {
		this.linkType = linkType;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public String getCallNum() {
		return callNum;
	}

	public void setCallNum(String callNum) {
		this.callNum = callNum;
	}

	public String getSmsContent() {
		return smsContent;
	}

	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getPvediourl() {
		return pvediourl;
	}

	public void setPvediourl(String pvediourl) {
		this.pvediourl = pvediourl;
	}

	public Integer getTr() {
		return tr;
	}

	public void setTr(Integer tr) {
		this.tr = tr;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	

}
