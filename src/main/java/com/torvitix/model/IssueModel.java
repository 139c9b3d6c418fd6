/*
 * Holds one issue's title, id, server page number, date and cover link, plus an optional decoded
 * cover Bitmap, and passes between components as a Parcelable. writeToParcel and the private
 * Parcel constructor form a pair, joined through CREATOR. The bitmap never enters the parcel, so a
 * copy rebuilt from a Parcel has m_imgPage null.
 */
package com.torvitix.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class IssueModel implements Parcelable {
	private String m_strTitle = null;
	private String m_strIssueId = null;
	private String m_strCurrentSeverPage = null;// 服务器上的当前页号，不是本地的当前页号
	private String m_strDate = null;
	private String m_strImgUrl = null;// 封面图片的链接
	private Bitmap m_imgPage = null;

	public String getM_strImgUrl() {
		return m_strImgUrl;
	}

	public void setM_strImgUrl(String m_strImgUrl) {
		this.m_strImgUrl = m_strImgUrl;
	}

	public Bitmap getM_imgPage() {
		return m_imgPage;
	}

	public void setM_imgPage(Bitmap m_imgPage) {
		this.m_imgPage = m_imgPage;
	}

	public IssueModel() {
		super();
	}

	public IssueModel(String title, String issueId) {
		super();
		this.m_strTitle = title;
		this.m_strIssueId = issueId;
	}

	public String getM_strTitle() {
		return m_strTitle;
	}

	public void setM_strTitle(String title) {
		this.m_strTitle = title;
	}

	public String getM_strIssueId() {
		return m_strIssueId;
	}

	public void setM_strIssueId(String issueId) {
		this.m_strIssueId = issueId;
	}

	public String getM_strCurrentSeverPage() {
		return m_strCurrentSeverPage;
	}

	public void setM_strCurrentSeverPage(String currentSeverPage) {
		this.m_strCurrentSeverPage = currentSeverPage;
	}

	public String getM_strDate() {
		return m_strDate;
	}

	public void setM_strDate(String m_strDate) {
		this.m_strDate = m_strDate;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(m_strTitle);
		out.writeString(m_strIssueId);
		out.writeString(m_strCurrentSeverPage);
		out.writeString(m_strDate);
		out.writeString(m_strImgUrl);
	}

	public static final Parcelable.Creator<IssueModel> CREATOR = new Creator<IssueModel>() {

		@Override
		public IssueModel createFromParcel(Parcel in) {
			return new IssueModel(in);
		}

		@Override
		public IssueModel[] newArray(int size) {
			return new IssueModel[size];
		}
	};

	/**
	 * Reached only through CREATOR.
	 */
	private IssueModel(Parcel in) {
		this.m_strTitle = in.readString();
		this.m_strIssueId = in.readString();
		this.m_strCurrentSeverPage = in.readString();
		this.m_strDate = in.readString();
		this.m_strImgUrl = in.readString();
	}
}
