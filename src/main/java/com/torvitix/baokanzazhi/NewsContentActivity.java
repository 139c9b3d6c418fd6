/*
 * onCreate reads the four extras and shows the article from the stored copy if Utils.readFile
 * finds one under path and nid. Otherwise it requests the article by nid and muid and parses the
 * reply in succeed. show fills MyTextView with one placeholder picture per image URL plus the
 * text. onClick either finishes on back or saves a Collected row unless one with this newsId
 * exists.
 */
package com.torvitix.baokanzazhi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.torvitix.MyApplication;
import com.torvitix.connect.HttpConnectLister;
import com.torvitix.connect.HttpConnection;
import com.torvitix.connect.HttpHandler;
import com.torvitix.connect.Url;
import com.torvitix.db.Collected;
import com.torvitix.model.NewsModel;
import com.torvitix.utils.Configure;
import com.torvitix.utils.DataParser;
import com.torvitix.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 报刊新闻正文：String extras nid, path (mid/miid), title, exfun. The article is the copy MediaLoadTask
 * saved under path/nid, or else the server's; 收藏 saves it to the favourites as type 2.
 */
public class NewsContentActivity extends Activity implements HttpConnectLister, View.OnClickListener {
	/**
	 * Event code sent with the request and handed back to succeed. succeed does not check it,
	 * since this screen makes only one request.
	 */
	private static final int GETNEWS = 8;
	private String nid, path, title, exfun;
	private MyTextView content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_page_news_content);
		// MyTextView lays out by the screen size, which only the shelf fills in otherwise
		Configure.init(this);
		nid = getIntent().getStringExtra("nid");
		path = getIntent().getStringExtra("path");
		title = getIntent().getStringExtra("title");
		exfun = getIntent().getStringExtra("exfun");
		((TextView) findViewById(R.id.zhengwen_name)).setText(title);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.shoucang).setOnClickListener(this);
		content = (MyTextView) findViewById(R.id.newsContent_layout);
		NewsModel news = (NewsModel) Utils.readFile(path, nid);
		if (news != null) {
			show(news);
		} else {
			HttpConnection hc = new HttpConnection(new HttpHandler(this, this, true));
			hc.addGetParmeter("nid", nid);
			hc.addGetParmeter("muid", MyApplication.uid);
			hc.get(Url.getNews, GETNEWS);
		}
	}

	/** MyTextView measures and draws only once it has its pictures, so it stays hidden until then. */
	private void show(NewsModel news) {
		ArrayList<String> urls = news.getM_listNewImgUrl();
		// The array length matches the URL list, so picture slot i pairs with URL i.
		Bitmap[] imgs = new Bitmap[urls.size()];
		for (int i = 0; i < imgs.length; i++) {
			imgs[i] = BitmapFactory.decodeResource(getResources(), R.drawable.pic_default);
		}
		content.setImgPath(path);
		content.setImageBitmap(imgs, urls);
		content.setText(news.getM_strNewsContent());
		content.setVisibility(View.VISIBLE);
	}

	@Override
	public void succeed(byte[] data, int event) {
		try {
			NewsModel news = DataParser.getInstance().ParserNewsContentData(data);
			// A null parse result leaves the content view hidden.
			if (news != null) {
				show(news);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void failed(byte[] data, int event) {
	}

	@Override
	public void error(int event) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// Any click other than back is taken as 收藏, the only other view registered with this
		// listener.
		DbUtils db = DbUtils.create(this);
		try {
			// nid must parse as a decimal integer. Duplicates are judged by newsId alone, whatever
			// the stored type.
			if (!db.findAll(Selector.from(Collected.class).where("newsId", "==", Integer.parseInt(nid))).isEmpty()) {
				Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
				return;
			}
			Collected c = new Collected();
			c.setNewsId(Integer.parseInt(nid));
			c.setNewsType(2);
			c.setPath(path);
			c.setNewsTitle(title);
			c.setExfun(exfun);
			// Stored at day precision, unlike the minute precision DetailsActivity uses for its
			// rows.
			c.setDate(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			db.save(c);
			Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
		} catch (DbException e) {
			// A database failure is only printed; no toast is shown.
			e.printStackTrace();
		}
	}
}
