/*
 * onCreate reads the three ids from the extras, hooks the web view's link handling and posts the
 * news request. showNews builds an HTML page from the reply and fills picUrls and picDes, and only
 * then enables the collect button. Picture links carry an index into those lists, and
 * ImageActivity receives both lists whole plus the tapped index. onClick writes a Collected row
 * unless one with the same newsId already exists.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.db.Collected;
import com.torvitix.utils.JsonObjectPostRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One news item: requests it by sortId/newsType/newsId and shows its title, pictures and text in
 * the web view. A picture opens ImageActivity on that picture; collect stores the item as a
 * Collected row for the favourites screen.
 */
public class DetailsActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = "DetailsActivity";
	private WebView webView;
	private ImageButton collect;
	/**
	 * Read from the starting intent's extras; getInt gives 0 for a missing key.
	 */
	private int sortId, newsType, newsId;
	/**
	 * Set by showNews. The collect button gets its listener only afterwards, so a saved row always
	 * has a title.
	 */
	private String newsTitle;
	/**
	 * Parallel lists: index i of each belongs to picture i and to the link pic:i.
	 */
	private ArrayList<String> picUrls = new ArrayList<String>();
	private ArrayList<String> picDes = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_details);
		PushAgent.getInstance(this).onAppStart();
		Bundle bundle = getIntent().getExtras();
		sortId = bundle.getInt("sortId");
		newsType = bundle.getInt("newsType");
		newsId = bundle.getInt("newsId");
		webView = (WebView) findViewById(R.id.webView);
		// a picture is a link "pic:<index>"
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Example: pic:2 opens picture index 2. Any other URL returns false and loads in
				// the web view as usual.
				if (url.startsWith("pic:")) {
					toImageActivity(Integer.parseInt(url.substring(4)));
					return true;
				}
				return false;
			}
		});
		collect = (ImageButton) findViewById(R.id.collect);
		getNews();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	private void getNews() {
		Map<String, String> mMap = new HashMap<String, String>();
		// The fixed g=0 is sent as a POST parameter together with the three ids.
		mMap.put("g", "0");
		mMap.put("sortId", String.valueOf(sortId));
		mMap.put("newsType", String.valueOf(newsType));
		mMap.put("newsId", String.valueOf(newsId));
		// Volley runs the reply listeners on the main thread, so showNews may touch views
		// directly.
		RequestQueue mQueue = Volley.newRequestQueue(this);
		mQueue.add(new JsonObjectPostRequest(MyApplication.ONE_NEWS_URL,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						showNews(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "请求服务器失败" + error);
						Toast.makeText(DetailsActivity.this, "服务器忙。。。",
								Toast.LENGTH_SHORT).show();
					}
				}, mMap));
	}

	/**
	 * Reply: {newsTitle, content, newsPics:[{picDescription, picUrl:path}]}.
	 */
	private void showNews(JSONObject response) {
		try {
			newsTitle = response.getString("newsTitle");
			// The title and each description are HTML-escaped, so markup in them shows as text.
			// Picture addresses go into the page as given.
			StringBuilder html = new StringBuilder("<h3>")
					.append(TextUtils.htmlEncode(newsTitle)).append("</h3>");
			JSONArray ja = response.getJSONArray("newsPics");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jb = ja.getJSONObject(i);
				// The address is stored already prefixed, so the link in the page and the list
				// handed to ImageActivity carry the same full address.
				picUrls.add(MyApplication.PIC_URL + jb.getString("picUrl"));
				picDes.add(jb.getString("picDescription"));
				html.append("<p><a href=\"pic:").append(i).append("\"><img width=\"100%\" src=\"")
						.append(picUrls.get(i)).append("\"/></a><br/>")
						.append(TextUtils.htmlEncode(picDes.get(i))).append("</p>");
			}
			// The content is escaped first and its newlines are replaced afterwards, so the
			// inserted paragraph tags are not escaped. Example: a\nb becomes <p>a</p><p>b</p>.
			html.append("<p>").append(TextUtils.htmlEncode(response.getString("content"))
					.replace("\n", "</p><p>")).append("</p>");
			webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null);
			// The listener is attached only after a successful parse; if parsing fails, the button
			// never responds.
			collect.setOnClickListener(this);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "解析json数据失败。。。", Toast.LENGTH_SHORT).show();
		}
	}

	private void toImageActivity(int imageId) {
		Intent intent = new Intent(this, ImageActivity.class);
		Bundle mBundle = new Bundle();
		// Both lists travel in one bundle together with stype 0, and imageId is the index that was
		// tapped.
		mBundle.putInt("stype", 0);
		mBundle.putStringArrayList("picUrls", picUrls);
		mBundle.putStringArrayList("picDes", picDes);
		mBundle.putInt("imageId", imageId);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.collect:
			Collected cl = new Collected();
			cl.setNewsId(newsId);
			cl.setNewsType(newsType);
			cl.setSortId(sortId);
			cl.setNewsTitle(newsTitle);
			cl.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			try {
				DbUtils db = DbUtils.create(this);
				// The duplicate check looks at newsId alone. An item with the same id but another
				// sortId or newsType therefore also counts as already saved.
				if (!db.findAll(Selector.from(Collected.class).where("newsId", "==", newsId)).isEmpty()) {
					Toast.makeText(this, "已收藏", Toast.LENGTH_SHORT).show();
					return;
				}
				db.save(cl);
				Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
			} catch (DbException e) {
				e.printStackTrace();
				Toast.makeText(this, "收藏失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
