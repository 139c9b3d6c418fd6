/*
 * Turns server responses into model objects, and length-prefixed image bytes into bitmaps, for the
 * app's paper, news, search, order and comment screens. Each XML parser first passes the payload
 * through inflateData, which either gunzips the body or reads a DataInputStream UTF string,
 * depending on MyApplication.gzip. It then walks the text with an Android pull parser, creating a
 * model at a start tag and storing it at that tag's end or right away. Some parsers also write
 * fee, order-count and media lists into static fields of MyApplication, so the most recent such
 * response decides that shared state. The class is reached through a lazily created singleton that
 * also carries a current issue id and a page bitmap between callers.
 */
package com.torvitix.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.Xml;

import com.torvitix.MyApplication;
import com.torvitix.model.AddModel;
import com.torvitix.model.CommentModel;
import com.torvitix.model.Filter;
import com.torvitix.model.IssueModel;
import com.torvitix.model.MediaModel;
import com.torvitix.model.NewsModel;
import com.torvitix.model.OrderModel;
import com.torvitix.model.OriginalModel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DataParser {
	/**
	 * Starts as "0" until setMiid is called; because callers normally reach this object through
	 * getInstance, every such caller reads and writes the same value.
	 */
	String miid = "0";
	private static DataParser instance;

	/**
	 * Held only on this instance, so through the singleton it is shared by all callers; it stays
	 * null until setOriginalImage is called.
	 */
	private Bitmap originalImage;

	public Bitmap getOriginalImage() {
		return originalImage;
	}

	public void setOriginalImage(Bitmap originalImage) {
		this.originalImage = originalImage;
	}

	public String getMiid() {
		return miid;
	}

	public void setMiid(String miid) {
		this.miid = miid;
	}

	/**
	 * Synchronized so that two threads calling at once cannot each create an instance; the first
	 * call creates the object and later calls return it.
	 */
	public static synchronized DataParser getInstance() {
		if (instance == null) {
			instance = new DataParser();
		}
		return instance;
	}

	// 解析新闻图片：前4字节为图片长度，长度为0时没有图片
	public Bitmap ParserNewsImage(byte[] data) throws IOException,
			XmlPullParserException {
		// Expected layout is a 4-byte big-endian length, read by readInt, followed by that many
		// image bytes; a length of 0 means the item has no picture and yields null.
		ByteArrayInputStream bs = new ByteArrayInputStream(data);
		DataInputStream ds = new DataInputStream(bs);
		int lens = ds.readInt();
		// A negative length, or one larger than the bytes left after the header, throws
		// IOException before any array is allocated. For example, a 10-byte input has 6 bytes
		// after the header, so a length of 7 is rejected.
		if (lens < 0 || lens > ds.available()) {
			throw new IOException("Invalid image length: " + lens);
		}
		Bitmap bitmap;
		if (lens == 0) {
			bitmap = null;
		} else {
			byte[] by = new byte[lens];
			ds.read(by);
			// BitmapFactory returns null for bytes it cannot decode, so callers must be ready for
			// null from either branch.
			bitmap = BitmapFactory.decodeByteArray(by, 0, by.length);
			ds.close();
			bs.close();
		}
		return bitmap;
	}

	// 解析单张图片：跳过第一个整数，之后为图片长度和图片数据
	public Bitmap ParserOneImage(byte[] data) throws IOException,
			XmlPullParserException {
		ByteArrayInputStream bs = new ByteArrayInputStream(data);
		DataInputStream ds = new DataInputStream(bs);
		// The first int is read and dropped; for header bytes 00 00 00 07 00 00 00 03 the 7 is
		// skipped and lens becomes 3.
		ds.readInt();
		int lens = ds.readInt();
		// Same bound check as ParserNewsImage, but a zero length is not special-cased here, so an
		// empty array is handed to the decoder.
		if (lens < 0 || lens > ds.available()) {
			throw new IOException("Invalid image length: " + lens);
		}
		byte[] by = new byte[lens];
		ds.read(by);
		Bitmap bitmap = BitmapFactory.decodeByteArray(by, 0, by.length);
		ds.close();
		bs.close();
		return bitmap;
	}

	// 解析版面原图信息及版面上的新闻区域
	public OriginalModel ParserOriginalData(byte[] data) throws IOException,
			XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		// In each pull loop below, eventType holds the event the parser currently sits on and
		// parser.next() at the bottom advances it; getName is null for text and document events,
		// but eventName is only used in the tag cases.
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");
		int eventType = parser.getEventType();
		// 存放版面新闻的集合
		ArrayList<NewsModel> listNews = new ArrayList<NewsModel>();
		OriginalModel originalModel = new OriginalModel();
		NewsModel news = null;
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Issue id, name and date come straight from the attributes; any attribute that is
				// absent is stored as null.
				if (eventName.equals("issue")) {
					originalModel.setM_strMiid(parser.getAttributeValue(null, "id"));
					originalModel.setM_strName(parser.getAttributeValue(null, "name"));
					originalModel.setM_strDate(parser.getAttributeValue(null, "date"));
				}
				// Writes shared static state; free must be a decimal integer, otherwise parseInt
				// throws NumberFormatException out of this method.
				if (eventName.equals("fee")) {
					MyApplication.free = Integer.parseInt(parser.getAttributeValue(
							null, "free"));
					MyApplication.str_hint = parser.getAttributeValue(null, "hint");
				}
				// Clearing all three lists here means they afterwards hold only the mp entries
				// that follow this order tag; mp entries seen before any order tag are appended to
				// whatever the lists already held.
				if (eventName.equals("order")) {
					MyApplication.n = Integer.parseInt(parser.getAttributeValue(
							null, "n"));
					MyApplication.str_count = parser.getAttributeValue(null, "count");
					if (!MyApplication.idList.isEmpty()) {
						MyApplication.idList.clear();
					}
					if (!MyApplication.countList.isEmpty()) {
						MyApplication.countList.clear();
					}
					if (!MyApplication.infoList.isEmpty()) {
						MyApplication.infoList.clear();
					}
				}
				// nextText reads the element's text and leaves the parser on its END_TAG, which
				// the next() at the bottom steps past. Adding to all three lists together keeps
				// index i in each describing the same media entry.
				if (eventName.equals("mp")) {
					String idStr = parser.getAttributeValue(null, "id");
					String countStr = parser.getAttributeValue(null, "count");
					String infoStr = parser.nextText();
					MyApplication.idList.add(idStr);
					MyApplication.countList.add(countStr);
					MyApplication.infoList.add(infoStr);
				}
				if (eventName.equals("edition")) {
					originalModel.setTotalPage(Integer.parseInt(parser
							.getAttributeValue(null, "pages")));
					originalModel.setCurrentPage(Integer.parseInt(parser
							.getAttributeValue(null, "page")));
					originalModel.setM_strImgUrl(parser.getAttributeValue(null,
							"purl"));
				}
				if (eventName.equals("news")) {
					news = new NewsModel();
					news.setM_strNewId(parser.getAttributeValue(null, "id"));
					news.setM_strNewsTitle(parser.getAttributeValue(null,
							"title"));
					// When the screen matches the edition size exactly, the region is used
					// unscaled.
					if (Configure.screenWidth == MyApplication.edition_width
							&& Configure.screenHeight == MyApplication.edition_height) {
						news.setX(Integer.parseInt(parser.getAttributeValue(null, "x")));
						news.setY(Integer.parseInt(parser.getAttributeValue(null, "y")));
						news.setW(Integer.parseInt(parser.getAttributeValue(null, "w")));
						news.setH(Integer.parseInt(parser.getAttributeValue(null, "h")));
					} else {
						// 按屏幕尺寸换算新闻区域坐标
						news.setX(Integer.parseInt(parser.getAttributeValue(null, "x"))
								* Configure.screenWidth / MyApplication.edition_width);
						// Multiplying before dividing keeps integer precision and the quotient is
						// truncated. With an edition of 480x800, a 720x1280 screen and
						// dip2px(20.0F) giving 40, x 100 becomes 100*720/480=150 and y 200 becomes
						// 200*1240/800=310. Widths scale against the full screen width, heights
						// against the screen height less dip2px(20.0F).
						news.setY(Integer.parseInt(parser.getAttributeValue(null, "y"))
								* (Configure.screenHeight - Configure.dip2px(20.0F))
								/ MyApplication.edition_height);
						news.setW(Integer.parseInt(parser.getAttributeValue(null, "w"))
								* Configure.screenWidth / MyApplication.edition_width);
						news.setH(Integer.parseInt(parser.getAttributeValue(null, "h"))
								* (Configure.screenHeight - Configure.dip2px(20.0F))
								/ MyApplication.edition_height);
					}
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				// A news region is stored only when its end tag arrives, so an unclosed news
				// element is never added.
				if (eventName.equals("news") && news != null) {
					listNews.add(news);
				}
				if (eventName.equals("edition") && listNews != null) {
					// The collected regions are attached at the end of edition; if no edition
					// element closes, this method never sets the model's news list.
					originalModel.setNews(listNews);
				}
				break;
			}
			eventType = parser.next();
		}
		return originalModel;
	}

	// 解析栏目列表及筛选条件
	public ArrayList<AddModel> ParserAddListData(byte[] data,
			ArrayList<Filter> filterList) throws IOException,
			XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");
		// filterList is filled in place for the caller while the item list is returned, so one
		// response yields both results.
		AddModel add = null;
		Filter filter = null;
		ArrayList<AddModel> addList = new ArrayList<AddModel>();
		int eventType = parser.getEventType();
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Container tags carry no data and are matched only so that they fall through
				// without effect.
				if (eventName.equals("cl")) {
				} else if (eventName.equals("items")) {
				} else if (eventName.equals("item")) {
					add = new AddModel();
					add.setType(parser.getAttributeValue(null, "type"));
					// For type "-1" only the type is set, yet the item is still appended at its
					// end tag.
					if (!add.getType().equals("-1")) {
						add.setName(parser.getAttributeValue(null, "name"));
						add.setId(parser.getAttributeValue(null, "id"));
						// exfun is parsed only when its value is non-empty; otherwise the AddModel
						// keeps whatever default it has.
						if (!parser.getAttributeValue(null, "exfun").equals("")) {
							add.setExfun(Integer.parseInt(parser
									.getAttributeValue(null, "exfun")));
						}
						// A del value of exactly "1" maps to true; every other value maps to
						// false.
						add.setDelete(parser.getAttributeValue(null, "del")
								.equals("1"));
					}
				} else if (eventName.equals("filters")) {
				} else if (eventName.equals("filter")) {
					filter = new Filter();
					filter.setName(parser.getAttributeValue(null, "name"));
					filter.setParame(parser.getAttributeValue(null, "str"));
					String names = parser.getAttributeValue(null, "names");
					String ids = parser.getAttributeValue(null, "ids");
					// Both names and ids are needed; if either is missing the filter keeps no keys
					// or values but is still added.
					if (names != null && ids != null) {
						// 在筛选项前加上"全部"，对应的值为-1
						StringBuffer sb_names = new StringBuffer("\u5168\u90e8,");
						sb_names.append(names);
						StringBuffer sb_ids = new StringBuffer("-1,");
						sb_ids.append(ids);
						filter.setFilterKey(Utils.split(sb_names.toString(), ","));
						filter.setFilterValue(Utils.split(sb_ids.toString(), ","));
					}
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				if (eventName.equals("cl")) {
				} else if (eventName.equals("items")) {
				} else if (eventName.equals("item")) {
					// add still refers to the last item created, so items are appended at their
					// end tag in document order.
					if (add != null) {
						addList.add(add);
					}
				} else if (eventName.equals("filters")) {
				} else if (eventName.equals("filter") && filter != null) {
					filterList.add(filter);
				}
				break;
			}
			eventType = parser.next();
		}
		return addList;
	}

	public void ParserAboutData(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void CheckLogin_CheckRegist_UserMsg(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void TransferAccount_recharge(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void FindPassword(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void FromSMSFindPassword(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void FreeRegist(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void ParserPayMoneySpaceInfo(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void ParserCheckMoneyInfo(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void ParserYouHuiResultData(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public void ParserNewAdData(byte[] data) throws IOException,
			XmlPullParserException {
	}

	public ArrayList<Object> ParserSearchData(byte[] data) throws IOException,
			XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		// The returned list mixes NewsModel and MediaModel objects, so callers must check each
		// element's type.
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");
		int eventType = parser.getEventType();
		// 存放搜索到的新闻信息的集合
		ArrayList<Object> list = new ArrayList<Object>();
		// 新闻
		NewsModel news = null;
		// 媒体
		MediaModel media = null;
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (eventName.equals("medias")) {
					// 媒体集合标签medias为主标签
				} else if (eventName.equals("media")) {
					// 媒体标签
					media = new MediaModel();
					// 媒体id号
					media
							.setM_strMediaId(parser.getAttributeValue(null,
									"id"));
					// A media id of "-1" skips name and date, but the object is still appended at
					// its end tag.
					if (!media.getM_strMediaId().equals("-1")) {
						// 媒体名称
						media.setM_strName(parser.getAttributeValue(null,
								"name"));
						// 新闻时间
						media
								.setM_strTime(parser.getAttributeValue(null,
										"date"));
					}

				} else if (eventName.equals("newses")) {
					// 新闻集合标签newses为主标签
				} else if (eventName.equals("news")) {
					news = new NewsModel();
					// 新闻id
					news.setM_strNewId(parser.getAttributeValue(null, "id"));

					// For id "-1" only the id is set and nextText is not called.
					if (!news.getM_strNewId().equals("-1")) {
						// 新闻类型
						news.setM_strNewsType(parser.getAttributeValue(null,
								"type"));
						// 新闻标题
						news.setM_strNewsTitle(parser.getAttributeValue(null,
								"title"));
						// 新闻图片地址
						news.setM_strThumbnailUrl(parser.getAttributeValue(
								null, "purl"));
						// 新闻时间
						news.setNewsDate(parser
								.getAttributeValue(null, "date"));
						// 新闻内容概要
						news.setM_strDescription(parser.nextText());
					}
					// News is stored at the start tag because nextText leaves the parser on the
					// matching END_TAG, which next() then skips, so no news end event would reach
					// the switch.
					if (news != null) {
						list.add(news);
					}
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				if (eventName.equals("medias")) {
				} else if (eventName.equals("media")) {
					// Media is appended at its end tag, after any news objects that were added
					// while it was open.
					if (media != null) {
						list.add(media);
					}

				}
				break;
			}

			eventType = parser.next();
		}

		return list;

	}

	public ArrayList<NewsModel> ParserCollectData(byte[] data) throws IOException,
			XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		// Unlike search results, no "-1" check is made here: every news element fills all fields
		// and reads its text as the description.
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");
		// 存放新闻信息的集合
		ArrayList<NewsModel> newsList = new ArrayList<NewsModel>();
		NewsModel news = null;
		int eventType = parser.getEventType();
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (eventName.trim().equals("newses")) {
					// 新闻集合标签newses为主标签
				} else if (eventName.equals("news")) {
					news = new NewsModel();
					// 新闻id
					news.setM_strNewId(parser.getAttributeValue(null, "id"));
					// 新闻类型
					news.setM_strNewsType(parser.getAttributeValue(null, "type"));
					// 新闻标题
					news.setM_strNewsTitle(parser.getAttributeValue(null,
							"title"));
					// 新闻图片地址
					news.setM_strThumbnailUrl(parser.getAttributeValue(null,
							"purl"));
					// 新闻时间
					news.setNewsDate(parser.getAttributeValue(null, "date"));
					// 新闻内容概要
					news.setM_strDescription(parser.nextText());
					if (news != null) {
						newsList.add(news);
					}
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}

		return newsList;
	}

	public void ParserPaperInfo(byte[] data) throws IOException,
			XmlPullParserException {
	}

	// 解压缩方法*********************************************************************************//
	private String inflateData(byte[] data) {
		byte[] bs1;
		ByteArrayInputStream bs;
		DataInputStream ds;
		String xml = "";
		// Only the exact string "1" selects the gzip path; any other value reads the payload with
		// readUTF.
		if (MyApplication.gzip.equals("1")) {
			bs = new ByteArrayInputStream(data);
			ds = new DataInputStream(bs);
			try {
				// A negative length or one beyond the remaining bytes throws, and the catch below
				// turns that into the empty result.
				int length = ds.readInt();
				Log.i("length===============", "---------------" + length);
				if (length < 0 || length > ds.available()) {
					throw new IOException("Invalid data length: " + length);
				}
				byte[] temp = new byte[length];
				ds.read(temp, 0, length);
				// Gzip.inflate receives the complete input array, and its output is decoded as
				// UTF-8.
				bs1 = Gzip.inflate(data);
				xml = new String(bs1, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			bs = new ByteArrayInputStream(data);
			ds = new DataInputStream(bs);
			try {
				// readUTF expects a 2-byte unsigned length followed by modified UTF-8, so this
				// path holds at most 65535 encoded bytes.
				xml = ds.readUTF();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return xml;
	}

	// 解析客户已定的媒体信息********************************************************************//
	public ArrayList<OrderModel> ParserOrderData(byte[] data,
			ArrayList<String> idNames) throws IOException,
			XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		// idNames is filled in place in pairs, id then name, so even indexes hold media ids and
		// odd indexes their names.
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");
		int eventType = parser.getEventType();
		OrderModel order = null;
		ArrayList<OrderModel> orderList = new ArrayList<OrderModel>();
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName();

			switch (eventType) {
			case XmlPullParser.START_TAG:

				if (eventName.equals("media")) {
					// 媒体ID
					String mIdStr = parser.getAttributeValue(null, "id");
					// 媒体名称
					String mNameStr = parser.getAttributeValue(null, "name");
					idNames.add(mIdStr);
					idNames.add(mNameStr);
				} else if (eventName.equals("order")) {
					// Each order is created at its start tag and appended at its end tag; the
					// fields are copied directly from the attributes.
					order = new OrderModel();
					order.setM_strOrderId(parser.getAttributeValue(null,
							"miid"));
					order.setM_strDate(parser.getAttributeValue(null, "date"));
					order.setM_strTitle(parser.getAttributeValue(null, "title"));
					order.setM_strPurl(parser.getAttributeValue(null, "purl"));
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				if (eventName.equals("media")) {
				} else if (eventName.equals("order")) {
					orderList.add(order);
				}

				break;
			}
			eventType = parser.next();
		}
		return orderList;
	}

	// 解析入口首页媒体封面信息********************************************************************//
	public ArrayList<IssueModel> ParserIssueData(byte[] data,
			ArrayList<String> idNames) throws IOException,
			XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		// Works like ParserOrderData, except the id and name pair comes from the issues container
		// tag rather than from a media tag.
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);

		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");
		int eventType = parser.getEventType();
		IssueModel issue = null;
		ArrayList<IssueModel> issueList = new ArrayList<IssueModel>();
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName();

			switch (eventType) {
			case XmlPullParser.START_TAG:

				if (eventName.equals("issues")) {
					// 媒体ID
					String mIdStr = parser.getAttributeValue(null, "id");
					// 媒体名称
					String mNameStr = parser.getAttributeValue(null, "name");
					idNames.add(mIdStr);
					idNames.add(mNameStr);
				} else if (eventName.equals("issue")) {
					issue = new IssueModel();
					issue.setM_strIssueId(parser.getAttributeValue(null, "id"));
					issue.setM_strTitle(parser.getAttributeValue(null, "name"));
					issue.setM_strDate(parser.getAttributeValue(null, "date"));
					issue.setM_strImgUrl(parser.getAttributeValue(null, "purl"));
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				if (eventName.equals("issues")) {
				} else if (eventName.equals("issue") && issue != null) {
					// An issue is stored only once its end tag has been seen and an issue object
					// has been created.
					issueList.add(issue);
				}

				break;
			}
			eventType = parser.next();
		}
		return issueList;
	}

	// 解析新闻栏目版面********************************************************************//
	public ArrayList<NewsModel> ParserNewsColumData(byte[] data)
			throws IOException, XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		// The returned list is flat: title rows and news rows share it in document order, with
		// title rows marking where each edition starts.
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");
		// 存放新闻信息的集合
		ArrayList<NewsModel> newsList = new ArrayList<NewsModel>();
		NewsModel news = null;
		int eventType = parser.getEventType();
		String eventName = null;
		// Starts at 1, so news that appear before any title row are assigned to edition 1.
		int editionNum = 1;
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			eventName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				// Only the name attribute is kept, in MyApplication.title; the id and date values
				// are read but not stored.
				if (eventName.equals("issue")) {
					parser.getAttributeValue(null, "id");
					MyApplication.title = parser.getAttributeValue(null, "name");
					parser.getAttributeValue(null, "date");
				} else if (eventName.equals("fee")) {
					MyApplication.free = Integer.parseInt(parser.getAttributeValue(
							null, "free"));
					MyApplication.str_hint = parser.getAttributeValue(null, "hint");
				} else if (eventName.equals("order")) {
					MyApplication.n = Integer.parseInt(parser.getAttributeValue(
							null, "n"));
					MyApplication.str_count = parser.getAttributeValue(null, "count");
					if(!MyApplication.idList.isEmpty()){
						MyApplication.idList.clear();
					}
					if(!MyApplication.countList.isEmpty()){
						MyApplication.countList.clear();
					}
					if(!MyApplication.infoList.isEmpty()){
						MyApplication.infoList.clear();
					}
					
				} else if(eventName.equals("mp")){
					//存放媒体id的集合
					String idStr=parser.getAttributeValue(null, "id");
					//存放媒体份数的集合
					String countStr=parser.getAttributeValue(null, "count");
					//存放媒体名称的集合
					String infoStr=parser.nextText();
					MyApplication.idList.add(idStr);
					MyApplication.countList.add(countStr);
					MyApplication.infoList.add(infoStr);
				}
				
				else if (eventName.equals("newses")) {
					// 新闻集合标签newses为主标签
				} else if (eventName.equals("news")) {
					
					news = new NewsModel();
					// 新闻id
					news.setM_strNewId(parser.getAttributeValue(null, "id"));
					// For id "-1" only the id is set, yet the object is still added below.
					if (news.getM_strNewId().trim().equals("-1")) {

					} else {
						// 新闻标题
						news.setM_strNewsTitle(parser.getAttributeValue(null,
								"title"));
						// Id "0" marks a title row: it is flagged as a title and its editionNum
						// becomes the edition for the rows after it. For example, a title row with
						// editionNum 3 makes every following news carry 3 until the next title
						// row.
						if (news.getM_strNewId().trim().equals("0")) {
							
							news.setM_isTitle(true);
							editionNum = Integer.parseInt(parser
									.getAttributeValue(null, "editionNum"));
						} else {
							news.setM_strThumbnailUrl(parser
									.getAttributeValue(null, "purl"));
							// 保存当前新闻的所在版面代码
							news.setM_intEditionNum(editionNum);
							// The image flag follows purl: a non-empty value sets it to true, an
							// empty one to false.
							if (!news.getM_strThumbnailUrl().equals("")) {
								news.setM_hasImage(true);
							} else {
								news.setM_hasImage(false);
							}
							// nextText leaves the parser on this element's END_TAG, which is why
							// rows are added here at the start tag rather than in the END_TAG
							// case.
							news.setM_strDescription(parser.nextText());
						}
					}
					if (news != null) {
						newsList.add(news);
					}
				}
				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				break;
			}

			eventType = parser.next();
		}

		return newsList;
	}

	// 解析新闻内容****************************************************************//
	public NewsModel ParserNewsContentData(byte[] data) throws IOException,
			XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");

		// Stays null when the response holds no news tag, and that null is what the method
		// returns.
		NewsModel news = null;

		int eventType = parser.getEventType();
		// 存放新闻的图片地址的集合
		ArrayList<String> imgUrlList = new ArrayList<String>();
		// 图片的地址
		String imgUrl = null;
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (eventName.equals("news")) {
					// 新闻id
					news = new NewsModel();
					news.setM_strNewId(parser.getAttributeValue(null, "id"));
					news.setM_strNewsType(parser.getAttributeValue(null, "type"));
					news.setM_strMMid(parser.getAttributeValue(null, "mid"));
					news.setM_strMName(parser.getAttributeValue(null, "mname"));
					news.setM_strMType(parser.getAttributeValue(null, "mtype"));
				} else if (eventName.equals("content")) {
					// Content that appears before any news tag is skipped rather than stored.
					if (news != null) {
						news.setM_strNewsContent(parser.nextText());
					}
				} else if (eventName.equals("pics")) {
					// 新闻图片地址集合标签
				} else if (eventName.equals("pic")) {
					// imgUrl holds this pic's purl until the matching end tag; when the attribute
					// is missing it becomes null.
					imgUrl = parser.getAttributeValue(null, "purl");
				}

				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				if (eventName.equals("news")) {
					// The picture list is attached only when it is non-empty, so news without
					// pictures keep the model's default list.
					if (news != null && !imgUrlList.isEmpty()) {
						news.setM_listNewImgUrl(imgUrlList);
					}
				} else if (eventName.equals("content")) {

				} else if (eventName.equals("pics")) {

				} else if (eventName.equals("pic")) {
					// Missing or empty purl values are dropped, so the list holds only usable
					// addresses.
					if (imgUrl != null && !imgUrl.equals("")) {
						imgUrlList.add(imgUrl);
					}
				}
				break;
			}
			eventType = parser.next();
		}
		return news;
	}
	
	
	//解析评论数据******************************************************************************************************
	public static String introduceContent="";
	
	public ArrayList<CommentModel> ParserCommentData(byte[] data) throws IOException, XmlPullParserException {
		// 调用解压缩方法
		byte[] xmlb = inflateData(data).getBytes("UTF-8");
		ByteArrayInputStream bs = new ByteArrayInputStream(xmlb);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bs, "UTF-8");
		
		//存放评论信息的集合
		ArrayList<CommentModel> listComment = new ArrayList<CommentModel>();
		
		//评论
		CommentModel comment = null;

		int eventType = parser.getEventType();
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (eventName.equals("nc")) {
					//解析评论集合标签nc
					
				} else if (eventName.equals("comment")) {
					
					// A new comment is created for each comment tag, and the id is read before
					// anything else.
					comment = new CommentModel();
					
					//解析评论id
					comment.setId(parser.getAttributeValue(null, "id"));
					
					// For id "-1" only the id is set and no text is read.
					if(comment.getId().equals("-1")){
						
					}else{
						
						//解析评论时间
						comment.setTime(parser.getAttributeValue(null, "date"));
						
						//解析评论发表者
						comment.setAuthor(parser.getAttributeValue(null, "nickName"));
						
						//解析评论内容
						comment.setContent(parser.nextText());
						
					}
					
					// Comments are stored at the start tag because nextText, when called, leaves
					// the parser on the END_TAG that next() then skips.
					if(comment!=null){
						
						listComment.add(comment);
						
					}
				} 

				break;
			case XmlPullParser.END_DOCUMENT:
				break;
			case XmlPullParser.END_TAG:
				break;
			}
			eventType = parser.next();
		}
		return listComment;
		
	}
}
