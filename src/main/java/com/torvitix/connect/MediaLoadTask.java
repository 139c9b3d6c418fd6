/*
 * Downloads the pages of one issue, identified by mid and miid, in the background and stores them
 * as files under mid/miid. For each page from currentPage to page, it skips pages whose file
 * already exists and otherwise fetches a response holding up to two length-prefixed sections. The
 * edition section is parsed by downOriginal and the news section by downNews. Both pass through
 * Gzip.inflate, are read as XML, trigger image downloads through loadImageFromUrl and save model
 * objects with Utils.saveFile. After each page, currentPage holds its number and publishProgress
 * lets the listener show it on the UI thread.
 */
package com.torvitix.connect;

import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import com.torvitix.MyApplication;
import com.torvitix.model.NewsModel;
import com.torvitix.model.OriginalModel;
import com.torvitix.utils.Configure;
import com.torvitix.utils.Gzip;
import com.torvitix.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 下载媒体
 *
 */
public class MediaLoadTask extends AsyncTask<Void, Void, Void> {
	private String mid;
	private String miid;
	private int page;
	/**
	 * Starts as the first page to fetch, then holds the last page finished, which onProgressUpdate
	 * reads.
	 */
	private int currentPage = 1;
	private DownLoadManager.DownLoadListener listener;

	public MediaLoadTask(String mid, String miid, int currentPage, int page, DownLoadManager.DownLoadListener listener) {
		this.mid = mid;
		this.miid = miid;
		this.page = page;
		this.currentPage = currentPage;
		// Pages are 1-based and 0 means start at the first page, e.g. currentPage 0 with page 3
		// fetches pages 1 to 3.
		if (this.currentPage == 0) {
			this.currentPage = 1;
		}
		this.listener = listener;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {

		for (int i = currentPage; i <= page; i++) {
			// downOriginal saves each page under its page number, so an existing file means the
			// page is done; it is only reported, not fetched.
			if (Utils.isExists(mid + File.separator + miid, String.valueOf(i))) {
				currentPage = i;
				publishProgress();
				continue;
			} else {
				System.out.println("============异步任务开始执行===========");
			}

			// Cancellation is checked only before a fetch, so a page already downloading runs to
			// completion.
			if (isCancelled()) {
				return null;
			}

			// Url.getCustMedia must already contain the query start, since every field is appended
			// with '&'; pagenum carries the loop index.
			StringBuffer sb = new StringBuffer(Url.getCustMedia);
			sb.append("&muid=");
			sb.append(MyApplication.uid);
			sb.append("&mid=");
			sb.append(mid);
			sb.append("&miid=");
			sb.append(miid);
			sb.append("&ept=1");
			sb.append("&pagenum=");
			sb.append(String.valueOf(i));
			sb.append("&ct=400&isdownload=1");
			sb.append("&g=1");
			// A failed page stops the task: later pages are not tried and no further progress is
			// published.
			if (!loadDataFromUrl(sb.toString())) {
				return null;
			}
			currentPage = i;
			publishProgress();
		}

		System.out.println("============异步任务状态=========" + getStatus());
		Log.i("state=============doInBackground=====================",""+getStatus());
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		if (!isCancelled() && listener != null) {
			listener.refresh(currentPage);
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * Returns false only when an exception occurs; a body with an empty or missing section still
	 * returns true.
	 */
	public boolean loadDataFromUrl(String url) {
		
		System.out.println("========== 请求地址=============="+url);
		
		Log.i("GetImage=========1======",""+url);
		try {
			InputStream inputStream = new URL(url).openStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			
			int tmp;  
			byte[] b = new byte[1024]; 
			
			try {
				while ((tmp = inputStream.read(b, 0, b.length)) > 0) {
					bos.write(b, 0, tmp); 
				}
			} finally {
				inputStream.close();
			}
			byte[] datas = bos.toByteArray();
			
			// 根据得到的字节数组解析内容
		
			ByteArrayInputStream bs = new ByteArrayInputStream(datas);  
			DataInputStream ds = new DataInputStream(bs);  
			
			// 依次读出内容
			
			int length = ds.readInt();

			Log.i("length===1=============","================="+length);
			// A zero or negative length skips the edition section.
			if (length > 0) {
				datas = new byte[length];
				ds.read(datas, 0, datas.length);
				if (datas != null) {
					downOriginal(datas);
	
					System.out.println("==========下载原版数据=============");
				}
			}
				
			// Bytes left after the first section mean a news section follows, with its own length
			// prefix.
			int temp = ds.available();
			if (temp > 0) {
				//取第二段数据，解析新闻
				length = ds.readInt();

				
				Log.i("length===2=============","================="+length);
				if (length > 0) {
					datas = new byte[length];
					ds.read(datas, 0, datas.length);
					if (datas != null) {
						downNews(datas);

						System.out.println("========== 下载新闻============");
					}
					return true;
				}
				
			}
			
		} catch (Exception e) {
			Log.i("download================", "Error:" + e.getMessage());
			e.printStackTrace();
			return false;
		}

		return true;
	}

	/**
	 * 下载原版
	 * 
	 * @throws XmlPullParserException
	 */
	private void downOriginal(byte[] original) throws IOException, XmlPullParserException {
		// The issue tag fills the OriginalModel's id, name and date, and the edition tag gives the
		// page count, page number and page image, which is downloaded at once. Each news tag gets
		// an area on the page. When edition closes, the news list is attached and the model is
		// saved under mid/miid, named by the page number.
		if (original == null || original.length <= 0) {
			return;
		}
		// 解压
		byte[] xmlByte = Gzip.inflate(original);
		
	
		Log.i("original===============",new String(xmlByte));
		ByteArrayInputStream bis = new ByteArrayInputStream(xmlByte);
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(bis, "UTF-8");
		// 获得解释到的标记事件
		int eventType = parser.getEventType();
		OriginalModel originalModel = new OriginalModel();
		ArrayList<NewsModel> listNews = new ArrayList<NewsModel>();
		NewsModel news = null;
		// 开始处理xml,如果一直处理到整个xml文档结束,回到无限循环
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName(); // 获得当前操作的标记名称

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// 解析整期信息的部分
				if (eventName.equals("issue")) {
					Log.i("xml==============================", "issue");
					originalModel.setM_strMiid(parser.getAttributeValue(null, "id"));
					originalModel.setM_strName(parser.getAttributeValue(null, "name"));
					originalModel.setM_strDate(parser.getAttributeValue(null, "date"));

				}

				if (eventName.equals("fee")) {

				}
				// edition(包含当前版面信息)
				if (eventName.equals("edition")) {
					// 版面
					Log.i("xml==============================", "edition");
					// Integer.parseInt throws on a missing or non-numeric attribute; the exception
					// propagates up to loadDataFromUrl, which returns false.
					originalModel.setTotalPage(Integer.parseInt(parser.getAttributeValue(null, "pages")));
					originalModel.setCurrentPage(Integer.parseInt(parser.getAttributeValue(null, "page")));
					originalModel.setM_strImgUrl(parser.getAttributeValue(null, "purl"));
					// 下载版面图片
					loadImageFromUrl(Url.picHost + originalModel.getM_strImgUrl());

				}

				// 新闻
				if (eventName.equals("news")) {
					Log.i("xml==============================", "news");
					news = new NewsModel();
					news.setM_strNewId(parser.getAttributeValue(null, "id"));
					news.setM_strNewsTitle(parser.getAttributeValue(null, "title"));
					// 原版阅读坐标
					// 根据屏幕分辨率的比例来获得x,y,w,h
					if (Configure.screenWidth == MyApplication.edition_width
							&& Configure.screenHeight == MyApplication.edition_height) {
						// When the screen size equals the edition size, the coordinates are used
						// exactly as given.
						news.setX(Integer.parseInt(parser.getAttributeValue(null, "x")));
						news.setY(Integer.parseInt(parser.getAttributeValue(null, "y")));
						news.setW(Integer.parseInt(parser.getAttributeValue(null, "w")));
						news.setH(Integer.parseInt(parser.getAttributeValue(null, "h")));
					} else {
						// Otherwise x and w scale by screenWidth/edition_width, and y and h by
						// (screenHeight minus 20 dp)/edition_height, multiplying before dividing.
						// For example, x=100 with screen width 720 and edition width 480 gives
						// 72000/480=150.
						news.setX(Integer.parseInt(parser.getAttributeValue(null, "x")) * Configure.screenWidth / MyApplication.edition_width);
						news.setY(Integer.parseInt(parser.getAttributeValue(null, "y"))
								* (Configure.screenHeight - Configure.dip2px(20.0F)) / MyApplication.edition_height);
						news.setW(Integer.parseInt(parser.getAttributeValue(null, "w")) * Configure.screenWidth / MyApplication.edition_width);
						news.setH(Integer.parseInt(parser.getAttributeValue(null, "h"))
								* (Configure.screenHeight - Configure.dip2px(20.0F)) / MyApplication.edition_height);

					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (eventName.equals("news")) {
					Log.i("xml=====end=========================", "news");
					if (news != null) {
						// Each closed news element is added once; the list is attached to the
						// model when edition closes.
						listNews.add(news);
					}
				}
				if (eventName.equals("edition")) {
					Log.i("xml=====end=========================", "edition");
					// 新闻添加完成
					if (listNews != null) {
						originalModel.setNews(listNews);
					}
					// 保存数据到文件
					if (originalModel != null) {
						Log.i("file==========",
								mid + File.separator + miid + File.separator + originalModel.getCurrentPage());
						// The file name is the page number, which is the name doInBackground
						// checks with isExists.
						Utils.saveFile(mid + File.separator + miid, String.valueOf(originalModel.getCurrentPage()),
								originalModel);
					}

				}

				if (eventName.equals("issue")) {
					// 整期结束元素

				}

				break;
			}

			// 让解析器指向下一个元素
			eventType = parser.next();
		}
	}

	/**
	 * 下载新闻
	 * 
	 * @throws XmlPullParserException
	 */
	private void downNews(byte[] gzipData) throws IOException, XmlPullParserException {

		// Each news tag starts a model and a fresh image list, and content fills its text through
		// nextText. Each distinct pic purl within that news is downloaded once. On the news end
		// tag, the image list is attached if not empty and the model is saved under mid/miid,
		// named by its id.
		if (gzipData == null || gzipData.length <= 0) {
			return;
		}

		// 解压
		
		byte[] xmlByte = Gzip.inflate(gzipData);

		ByteArrayInputStream bis = new ByteArrayInputStream(xmlByte);
		XmlPullParser parser = Xml.newPullParser();

		parser.setInput(bis, "UTF-8");
		// 获得解释到的标记事件
		NewsModel newsModel = null;
		ArrayList<String> imgUrlList = new ArrayList<String>();
		String imgUrl;
		int eventType = parser.getEventType();
		// 开始处理xml,如果一直处理到整个xml文档结束,回到无限循环
		while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
			String eventName = parser.getName(); // 获得当前操作的标记名称

			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:

				// 新闻
				if (eventName.equals("news")) {
					newsModel = new NewsModel();
					imgUrlList = new ArrayList<String>();
					newsModel.setM_strNewId(parser.getAttributeValue(null, "id"));
					newsModel.setM_strNewsType(parser.getAttributeValue(null, "type"));
					newsModel.setM_strMMid(parser.getAttributeValue(null, "mid"));
					newsModel.setM_strMName(parser.getAttributeValue(null, "mname"));
					newsModel.setM_strMType(parser.getAttributeValue(null, "mtype"));
				}
				if (eventName.equals("content")) {
					if (newsModel != null) {
						// nextText leaves the parser on the content end tag, and the following
						// next() moves past it, so that END_TAG never reaches the switch.
						newsModel.setM_strNewsContent(parser.nextText());
					}

				}

				if (eventName.equals("pics")) {

				}

				if (eventName.equals("pic")) {
					imgUrl = parser.getAttributeValue(null, "purl");
					// Duplicates within one news element are skipped, so each image URL is fetched
					// once per news.
					if (!imgUrlList.contains(imgUrl)) {
						imgUrlList.add(imgUrl);
						// 下载图片
						loadImageFromUrl(Url.picHost + imgUrl);
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (eventName.equals("news")) {
					if (newsModel != null) {
						if (!imgUrlList.isEmpty()) {
							newsModel.setM_listNewImgUrl(imgUrlList);
						}
					}

					// 保存数据到文件
					if (newsModel != null && isPlainFileName(newsModel.getM_strNewId())) {
						Log.i("file==========",
								mid + File.separator + miid + File.separator + newsModel.getM_strNewId());
						Utils.saveFile(mid + File.separator + miid, newsModel.getM_strNewId(), newsModel);
					}

				}

				if (eventName.equals("content")) {

				}
				if (eventName.equals("pics")) {
				}
				if (eventName.equals("pic")) {
				}
				if (eventName.equals("edition")) {

				}
				break;
			}
			// 让解析器指向下一个元素
			eventType = parser.next();
		}
		// 保存数据到文件
		if (newsModel != null && isPlainFileName(newsModel.getM_strNewId())) {
			Log.i("file==========", mid + File.separator + miid + File.separator + newsModel.getM_strNewId());
			Utils.saveFile(mid + File.separator + miid, newsModel.getM_strNewId(), newsModel);
		}
	}

	/**
	 * Accepts a name only if it is not "." or "..", and contains no '/', '\\' or platform
	 * separator; e.g. "12" passes and "a/b" fails. A null name returns true.
	 */
	private static boolean isPlainFileName(String name) {
		if (name == null) {
			return true;
		}
		return !name.equals(".") && !name.equals("..") && name.indexOf('/') < 0 && name.indexOf('\\') < 0
				&& name.indexOf(File.separatorChar) < 0;
	}

	/**
	 * Downloads the whole image and saves it under mid/miid, named by the text after the last '/',
	 * e.g. ".../img/p1.jpg" becomes "p1.jpg". Errors are logged and swallowed, so one failed image
	 * does not stop the parsing of its page.
	 */
	public void loadImageFromUrl(String imageUrl) {
		
		Log.i("loadImageFromUrl===============",""+imageUrl);
		try {
			InputStream inputStream = new URL(imageUrl).openStream();
			byte[] b = new byte[1024];  
			int tmp; 
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				while ((tmp = inputStream.read(b, 0, b.length)) > 0) {
					bos.write(b, 0, tmp); 
				}
			} finally {
				inputStream.close();
			}
			// 下载图片
			byte[] datas = bos.toByteArray();

			String name = imageUrl;
			if (name != null) {
				int index = name.lastIndexOf("/");
				if (index != -1) {
					name = name.substring(index + 1);
				}
			}
			// Empty downloads and names that fail isPlainFileName are not saved.
			if (datas != null && datas.length > 0 && isPlainFileName(name)) {
				Utils.SavaImage(mid + File.separator + miid, name, datas);
				Log.i("loadImageFromUrl",
						MyApplication.FILE_DIR + File.separator + mid + File.separator + miid + File.separator + name);
			}
		} catch (Exception e) {
			Log.i("GetImage===============", "Error:" + e.getMessage());
			e.printStackTrace();
		}
	}

}
