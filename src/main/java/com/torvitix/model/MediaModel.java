/*
 * Carries a media outlet's id, name, publish time, class, period class, issue number, collect and
 * read counts, and a title Bitmap. It is Parcelable, but writeToParcel sends only the id and the
 * name. An object rebuilt through CREATOR therefore keeps those two and has every other field
 * null, the bitmap included.
 */
package com.torvitix.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class MediaModel implements Parcelable {

	/**
	 * Public string constants holding "title" and "mid"; nothing in this class reads them.
	 */
	public static final String NAME = "title";
	public static final String MID = "mid";

	private String m_strMediaId = null;
	private String m_strName = null;
	private String m_strTime = null;// 时间
	private String m_strMediaClass = null;// 媒介分类名称
	private String m_strPeriodClass = null;// 媒介周期:日报，双日报，周报
	private String m_strPageNumber = null;// 媒介期数目编号
	private String m_strCollectTimes = null;
	private String m_strReadTimes = null;
	private Bitmap imgTitle = null;

	/**
	 * Leaves every field null for the setters to fill.
	 */
	public MediaModel() {
	}

	/**
	 * Reads back the two strings that writeToParcel wrote: the id first, then the name.
	 */
	private MediaModel(Parcel in) {
		this.m_strMediaId = in.readString();
		this.m_strName = in.readString();
	}

	/**
	 * Parameters run in the order id, name, page number, time, class, period, collects, reads,
	 * which differs from the field order above. For example, a call with ("7", "A", "12", "T",
	 * ...) stores "12" as the page number and "T" as the time.
	 */
	public MediaModel(String mediaId, String mediaName, String pageNumber,
					  String time, String mediaClass, String periodClass, String collects,
					  String reads) {
		super();
		this.m_strMediaId = mediaId;
		this.m_strName = mediaName;
		this.m_strPageNumber = pageNumber;
		this.m_strPeriodClass = periodClass;
		this.m_strMediaClass = mediaClass;
		this.m_strTime = time;
		this.m_strCollectTimes = collects;
		this.m_strReadTimes = reads;
	}

	public String getM_strMediaId() {
		return m_strMediaId;
	}

	public void setM_strMediaId(String mediaId) {
		this.m_strMediaId = mediaId;
	}

	public String getM_strName() {
		return m_strName;
	}

	public void setM_strName(String name) {
		this.m_strName = name;
	}

	public String getM_strTime() {
		return m_strTime;
	}

	public void setM_strTime(String time) {
		m_strTime = time;
	}

	public String getM_strMediaClass() {
		return m_strMediaClass;
	}

	public void setM_strMediaClass(String mediaClass) {
		m_strMediaClass = mediaClass;
	}

	public String getM_strPeriodClass() {
		return m_strPeriodClass;
	}

	public void setM_strPeriodClass(String periodClass) {
		m_strPeriodClass = periodClass;
	}

	public String getM_strPageNumber() {
		return m_strPageNumber;
	}

	public void setM_strPageNumber(String pageNumber) {
		m_strPageNumber = pageNumber;
	}

	public String getM_strCollectTimes() {
		return m_strCollectTimes;
	}

	public void setM_strCollectTimes(String strCollectTimes) {
		this.m_strCollectTimes = strCollectTimes;
	}

	public String getM_strReadTimes() {
		return m_strReadTimes;
	}

	public void setM_strReadTimes(String strReadTimes) {
		this.m_strReadTimes = strReadTimes;
	}

	public void setImgTitle(Bitmap imgTitle) {
		this.imgTitle = imgTitle;
	}

	public Bitmap getImgTitle() {
		return imgTitle;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// must match the order read in MediaModel(Parcel)
		dest.writeString(this.m_strMediaId);
		dest.writeString(this.m_strName);
	}

	public static final Parcelable.Creator<MediaModel> CREATOR = new Creator<MediaModel>() {

		@Override
		public MediaModel createFromParcel(Parcel in) {
			return new MediaModel(in);
		}

		@Override
		public MediaModel[] newArray(int size) {
			return new MediaModel[size];
		}
	};
}
