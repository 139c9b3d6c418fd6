/*
 * Holds one sliding advert picture: where its picture comes from, its start and end points, its
 * drawn size, an optional loaded Bitmap and a stop flag. After construction only the stop flag can
 * change, through setStop.
 */
package com.torvitix.beans;

import android.graphics.Bitmap;

/**
 * One moving picture of an advert: it slides from (xBegin, yBegin) to (xEnd, yEnd) in the
 * 480×640 edition space. stop is set once it has arrived.
 */
public class AdvExtend {
	private String adPicUrl;
	private Integer xBegin;
	private Integer xEnd;
	private Integer yBegin;
	private Integer yEnd;
	private Bitmap bitmap;
	private boolean stop;
	private int width;
	private int height;

	/**
	 * This constructor leaves bitmap null and stop false; the second constructor fills them in.
	 */
	public AdvExtend(String adPicUrl, Integer xBegin, Integer xEnd,
			Integer yBegin, Integer yEnd, int width, int height) {
		this.adPicUrl = adPicUrl;
		this.xBegin = xBegin;
		this.xEnd = xEnd;
		this.yBegin = yBegin;
		this.yEnd = yEnd;
		this.width = width;
		this.height = height;
	}

	/**
	 * The int arguments are boxed to Integer when they are passed on to the first constructor.
	 */
	public AdvExtend(String adPicUrl, int xBegin, int xEnd, int yBegin,
			int yEnd, Bitmap bitmap, boolean stop, int width, int height) {
		this(adPicUrl, xBegin, xEnd, yBegin, yEnd, width, height);
		this.bitmap = bitmap;
		this.stop = stop;
	}

	public String getAdPicUrl() {
		return adPicUrl;
	}

	public Integer getxBegin() {
		return xBegin;
	}

	public Integer getxEnd() {
		return xEnd;
	}

	public Integer getyBegin() {
		return yBegin;
	}

	public Integer getyEnd() {
		return yEnd;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean getStop() {
		return stop;
	}

	public void setStop(boolean stop) {
		this.stop = stop;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
