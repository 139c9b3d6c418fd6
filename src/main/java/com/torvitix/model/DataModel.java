/*
 * Holds one home block row's fields plus two Bitmaps. getIcon_ and getNewsImg_ encode them to PNG
 * on every call, so each read compresses the image again and returns a new array. Text fields
 * start null, the ints 0 and canDelete false until the setters run.
 */
package com.torvitix.model;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * A home block row of the status/single tables. The images are stored as PNG bytes.
 */
public class DataModel {
	private String id;
	private String parameter_type;
	private String title;
	private String iconUrl;
	private String newsImgUrl;
	private String content;
	private int big_small_type;
	private int dataType;
	private int colorIndex;
	private boolean canDelete;
	private Bitmap icon;
	private Bitmap newsImg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParameter_type() {
		return parameter_type;
	}

	public void setParameter_type(String parameter_type) {
		this.parameter_type = parameter_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getNewsImgUrl() {
		return newsImgUrl;
	}

	public void setNewsImgUrl(String newsImgUrl) {
		this.newsImgUrl = newsImgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getBig_small_type() {
		return big_small_type;
	}

	public void setBig_small_type(int big_small_type) {
		this.big_small_type = big_small_type;
	}

	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public int getColorIndex() {
		return colorIndex;
	}

	public void setColorIndex(int colorIndex) {
		this.colorIndex = colorIndex;
	}

	public boolean isCanDelete() {
		return canDelete;
	}

	public void setCanDelete(boolean canDelete) {
		this.canDelete = canDelete;
	}

	public void setIcon(Bitmap icon) {
		this.icon = icon;
	}

	public void setNewsImg(Bitmap newsImg) {
		this.newsImg = newsImg;
	}

	/**
	 * The icon as PNG bytes, or null when there is none.
	 */
	public byte[] getIcon_() {
		return toBytes(icon);
	}

	/**
	 * The news image as PNG bytes, or null when there is none.
	 */
	public byte[] getNewsImg_() {
		return toBytes(newsImg);
	}

	/**
	 * One helper serves both byte getters, so the two images are always encoded the same way.
	 */
	private static byte[] toBytes(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the bytes keep every pixel; the quality argument only matters for
		// lossy formats.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// A ByteArrayOutputStream needs no closing, and toByteArray copies its buffer, so the
		// array belongs to the caller.
		return out.toByteArray();
	}
}
