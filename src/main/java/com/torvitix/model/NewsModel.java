/*
 * Mutable holder for one news article: its ids, type, title, date, fee and pay flags, body and
 * description, image URLs and counts, ad ids, and four ints x, y, w and h. Each of these is
 * exposed by a plain getter and setter with no checks. Parcel data flows from writeToParcel
 * through CREATOR into the private Parcel constructor, and every field outside that set comes back
 * at its default. Every non-transient field is a String, String array, ArrayList of String, int or
 * boolean, so the object serializes as it stands.
 */
package com.torvitix.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A news item that can travel by Parcel, which carries seven fields only, or by Java
 * serialization, which leaves out the two pictures.
 */
public class NewsModel implements Parcelable, Serializable {

	private static final long serialVersionUID = -2060595884717500133L;

	/**
	 * 媒介期ID
	 */
	private String m_strMMid = null;

	/**
	 * 新闻ID
	 */
	private String m_strNewId = null;

	/**
	 * 新闻类型
	 */
	private String m_strNewsType = null;

	/**
	 * 费用点数 0 表示免费， 其它 表示需要购买
	 */
	private int m_iFeePoint;

	/**
	 * 新闻日期
	 */
	private String newsDate = null;

	/**
	 * 新闻标题
	 */
	private String m_strNewsTitle = null;

	/**
	 * 新闻缩略图
	 */
	private transient Bitmap m_imgNewsImage = null;

	/**
	 * 新闻缩略图 URL
	 */
	private String m_strThumbnailUrl = null;

	/**
	 * 是否有图片
	 */
	public boolean m_hasImage;

	/**
	 * 头条标记
	 */
	private boolean m_isTitle;

	/**
	 * Not written to the parcel, so it is null after unparceling; serialization does keep it.
	 */
	private String m_strNewsContent;

	/**
	 * 新闻图片列表
	 */
	private ArrayList<String> m_listNewImgUrl = new ArrayList<String>(1);

	/**
	 * 新闻的图片数量
	 */
	private int m_intPicNumber;

	/**
	 * Kept apart from m_imgNewsImage, which the constructors fill; this one is set only through
	 * setM_imgThumbnail.
	 */
	private transient Bitmap m_imgThumbnail;

	private String m_strMName = null;// 媒介名

	private String m_strMType = null;

	/**
	 * The getter and setter pass the array reference itself, so changing the returned array
	 * changes this object.
	 */
	private String[] adids;// 广告ID集合

	/**
	 * Four independent ints, each starting at 0, with no relation enforced between them.
	 */
	private int x, y, w, h;// 热区

	public int getM_intEditionNum() {
		return m_intEditionNum;
	}

	public void setM_intEditionNum(int intEditionNum) {
		this.m_intEditionNum = intEditionNum;
	}

	/**
	 * Declared after its accessors; it is the only int in the parcel and is written last.
	 */
	private int m_intEditionNum; // 版数

	public Bitmap getM_imgThumbnail() {
		return m_imgThumbnail;
	}

	public void setM_imgThumbnail(Bitmap thumbnail) {
		this.m_imgThumbnail = thumbnail;
	}

	/**
	 * Stored as given; no check limits it to 0 or 1.
	 */
	private int m_intAllow;// 是否可以支付 1：可以 0：否

	/**
	 * Leaves strings null, numbers 0, flags false and the image URL list empty.
	 */
	public NewsModel() {
		super();
	}

	/**
	 * Reads in exactly the order writeToParcel writes: six strings, then one int. m_strMMid, the
	 * fee, the flags and the other fields stay at their defaults. m_listNewImgUrl still starts as
	 * an empty list, because field initializers run for this constructor too.
	 */
	private NewsModel(Parcel in) {
		this.m_strNewId = in.readString();
		this.m_strNewsType = in.readString();
		this.m_strNewsTitle = in.readString();
		this.newsDate = in.readString();
		this.m_strThumbnailUrl = in.readString();
		this.m_strDescription = in.readString();
		this.m_intEditionNum = in.readInt();
	}

	/**
	 * Takes the image flag from the caller, not from whether imgNewsImage is null.
	 */
	public NewsModel(String newsId, String newTitle, Bitmap imgNewsImage,
					 String newsType, boolean hasImage) {
		super();
		this.m_strNewId = newsId;
		this.m_strNewsTitle = newTitle;
		this.m_imgNewsImage = imgNewsImage;
		this.m_strNewsType = newsType;
		this.m_hasImage = hasImage;
	}

	/**
	 * Same as the five-argument form, with m_hasImage left false.
	 */
	public NewsModel(String newsId, String newsTitle, Bitmap imgNewsImage,
					 String newsType) {
		super();
		this.m_strNewId = newsId;
		this.m_strNewsTitle = newsTitle;
		this.m_imgNewsImage = imgNewsImage;
		this.m_strNewsType = newsType;
	}

	/**
	 * Returns the live list; the setter may replace it with null, after which this returns null.
	 */
	public ArrayList<String> getM_listNewImgUrl() {
		return m_listNewImgUrl;
	}

	public void setM_listNewImgUrl(ArrayList<String> newImgUrl) {
		this.m_listNewImgUrl = newImgUrl;
	}

	public String getM_strMMid() {
		return m_strMMid;
	}

	public void setM_strMMid(String mmid) {
		this.m_strMMid = mmid;
	}

	public String getM_strMType() {
		return m_strMType;
	}

	public void setM_strMType(String type) {
		this.m_strMType = type;
	}

	public String getM_strMName() {
		return m_strMName;
	}

	public void setM_strMName(String mName) {
		this.m_strMName = mName;
	}

	public boolean isM_hasImage() {
		return m_hasImage;
	}

	public void setM_hasImage(boolean hasImage) {
		this.m_hasImage = hasImage;
	}

	public String getM_strNewId() {
		return m_strNewId;
	}

	public void setM_strNewId(String newId) {
		this.m_strNewId = newId;
	}

	public String getM_strNewsTitle() {
		return m_strNewsTitle;
	}

	public void setM_strNewsTitle(String newsTitle) {
		this.m_strNewsTitle = newsTitle;
	}

	public Bitmap getM_imgNewsImage() {
		return m_imgNewsImage;
	}

	public void setM_imgNewsImage(Bitmap imgNewsImage) {
		this.m_imgNewsImage = imgNewsImage;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getW() {
		return w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h;
	}

	public void setH(int h) {
		this.h = h;
	}

	public String getM_strNewsType() {
		return m_strNewsType;
	}

	public void setM_strNewsType(String newsType) {
		this.m_strNewsType = newsType;
	}

	public int getM_iFeePoint() {
		return m_iFeePoint;
	}

	public void setM_iFeePoint(int feePoint) {
		this.m_iFeePoint = feePoint;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public int getM_intPicNumber() {
		return m_intPicNumber;
	}

	public void setM_intPicNumber(int picNumber) {
		this.m_intPicNumber = picNumber;
	}

	public int getM_intAllow() {
		return m_intAllow;
	}

	public void setM_intAllow(int allow) {
		this.m_intAllow = allow;
	}

	public String[] getAdids() {
		return adids;
	}

	public void setAdids(String[] adids) {
		this.adids = adids;
	}

	public String getM_strDescription() {
		return m_strDescription;
	}

	public void setM_strDescription(String description) {
		this.m_strDescription = description;
	}

	public boolean isM_isTitle() {
		return m_isTitle;
	}

	public void setM_isTitle(boolean isTitle) {
		this.m_isTitle = isTitle;
	}

	public String getM_strNewsContent() {
		return m_strNewsContent;
	}

	public void setM_strNewsContent(String newsContent) {
		this.m_strNewsContent = newsContent;
	}

	public String getM_strThumbnailUrl() {
		return m_strThumbnailUrl;
	}

	public void setM_strThumbnailUrl(String thumbnailUrl) {
		this.m_strThumbnailUrl = thumbnailUrl;
	}

	/**
	 * Declared late, but it travels in the parcel as the sixth string.
	 */
	private String m_strDescription = null;

	public static final Parcelable.Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
		@Override
		public NewsModel createFromParcel(Parcel in) {
			return new NewsModel(in);
		}

		@Override
		public NewsModel[] newArray(int size) {
			return new NewsModel[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.m_strNewId);
		out.writeString(this.m_strNewsType);
		out.writeString(this.m_strNewsTitle);
		out.writeString(this.newsDate);
		out.writeString(this.m_strThumbnailUrl);
		out.writeString(this.m_strDescription);
		out.writeInt(this.m_intEditionNum);
	}

}
