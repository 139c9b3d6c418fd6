/*
 * Lists the articles of one issue, named by the "mid" and "miid" intent extras, and fetches the
 * issue directory one page at a time through HttpConnection with event GETDETAIL. Replies come
 * back through succeed, failed or error. Each footer click asks for the next page, and a failure
 * turns currentPage back so the same page is asked for again. Parsed items are appended to
 * newsListAdapter, and each page starts a NewsImageLoadTask that is given this activity as its
 * TaskInterface, whose refresh redraws the list. Tapping an article opens NewsContentActivity.
 */
package com.torvitix.baokanzazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.adapter.NewsListAdapter;
import com.torvitix.connect.HttpConnectLister;
import com.torvitix.connect.HttpConnection;
import com.torvitix.connect.HttpHandler;
import com.torvitix.connect.Url;
import com.torvitix.model.NewsModel;
import com.torvitix.utils.DataParser;
import com.torvitix.utils.NewsImageLoadTask;
import com.torvitix.utils.TaskInterface;

import java.io.File;
import java.util.ArrayList;

public class SimpleReadListActivity extends Activity implements
		AdapterView.OnItemClickListener, HttpConnectLister, View.OnClickListener ,TaskInterface{

	private NewsListAdapter newsListAdapter;
	// 当前我们所要加载的页
	private int currentPage = 1;
	private ListView newsListView;
	private String miid, mid, title;
	// FooterView
	private View footerView, currentView;
	// 往下拉的进度
	private ProgressBar progressBar;
	// 一张临时的广告
	private RelativeLayout tempAD;
	// 一个临时的标题
	private TextView tempTitle;
	// itemfooterView
	private TextView footerTv;

	private LayoutInflater mInflater;

	private Dialog waitDialog;

	/**
	 * Event id passed to hc.get and matched in succeed, so only directory replies are parsed.
	 */
	private static final int GETDETAIL = 3;
	private HttpHandler httpHandler;
	
	private ImageView backImage;
	private TextView tv_title;
	// --------------异步加载图片-------------

	private ArrayList<NewsModel> newsList = new ArrayList<NewsModel>();
	
	private NewsImageLoadTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplereadlist);
		currentView = findViewById(R.id.root);
		PushAgent.getInstance(this).onAppStart();
		mInflater = getLayoutInflater();

		httpHandler = new HttpHandler(this, this, true);
		
		tv_title = (TextView) findViewById(R.id.tv_siml_title);

		newsListView = (ListView) findViewById(R.id.news_list);
		// 获取footerView
		footerView = mInflater.inflate(R.layout.footer_layout, null);
		progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
		footerTv = (TextView) footerView.findViewById(R.id.mfooterTv);
		footerView.setOnClickListener(this);
		newsListView.addFooterView(footerView);
		// 实例化新闻的适配器
		newsListAdapter = new NewsListAdapter(SimpleReadListActivity.this);

		backImage = (ImageView) findViewById(R.id.simpl_back);
		backImage.setOnClickListener(this);
		newsListView.setAdapter(newsListAdapter);
		newsListView.setOnItemClickListener(this);
		mid = getIntent().getStringExtra("mid");
		miid = getIntent().getStringExtra("miid");
		// Without both extras nothing is fetched, and footer clicks do nothing either.
		if (mid != null && miid != null) {
			HttpConnection hc = new HttpConnection(httpHandler);
			hc.addGetParmeter("mid", mid);
			hc.addGetParmeter("miid", miid);
			hc.addGetParmeter("muid", MyApplication.uid);
			hc.addGetParmeter("pagenum", String.valueOf(currentPage));
			hc.get(Url.getIssueDirectory, GETDETAIL);
		}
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
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		if (newsListAdapter != null) {
			NewsModel news = (NewsModel) newsListAdapter.getItem(position);
			if (news != null) {
				Intent intent = new Intent();
				intent.putExtra("nid", news.getM_strNewId());
				// Joins the two ids with the file separator, for example "12/34".
				intent.putExtra("path", mid + File.separator + miid);
				intent.putExtra("title", news.getM_strNewsTitle());
				intent.putExtra("exfun", String.valueOf(2));
				
				intent.setClass(SimpleReadListActivity.this,
						NewsContentActivity.class);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void succeed(byte[] data, int event) {
		switch (event) {
		case GETDETAIL:
			try {
				// newsList holds only the latest page, and that page is what the image task gets.
				newsList = DataParser.getInstance().ParserNewsColumData(data);
			} catch (Exception e) {
				e.printStackTrace();
				newsList = new ArrayList<NewsModel>(); // a reply that can't be read brings no news
			}
			// The heading comes from a shared application field, not from the intent.
			if(MyApplication.title != null) {
				tv_title.setText(MyApplication.title);
				title = MyApplication.title;
			}
			
			// An empty page (also what a failed reply gives) is handled as a failed request.
			if (!newsList.isEmpty()) {
				for (int i = 0; i < newsList.size(); i++) {
					// An item whose id is "-1" is not shown; it removes the footer so no further
					// page can be asked for.
					if(newsList.get(i).getM_strNewId().equals("-1")){
						newsListView.removeFooterView(footerView);
					}else{
						newsListAdapter.add(newsList.get(i));
					}
				}
				newsListAdapter.notifyDataSetChanged();
				progressBar.setVisibility(View.GONE);
				footerTv.setText("更多...");
				// A new task for each page covers only that page's items.
				task = new NewsImageLoadTask(newsList, this);
				task.execute();
			} else {
				failed(data, event);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void failed(byte[] data, int event) {
		// The page was not received: the next footer click asks for it again.
		currentPage--;
		progressBar.setVisibility(View.GONE);
		footerTv.setText("更多...");
	}

	@Override
	public void error(int event) {
		// A transport error is handled like a failed reply, so the page number is turned back in
		// the same way.
		failed(null, event);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(footerView)) {
			if (mid != null && miid != null) {
				progressBar.setVisibility(View.VISIBLE);
				footerTv.setText("正在载入...");
				HttpConnection hc = new HttpConnection(httpHandler);
				hc.addGetParmeter("mid", mid);
				hc.addGetParmeter("miid", miid);
				hc.addGetParmeter("muid", MyApplication.uid);
				// Pre-increment: the first footer click asks for page 2, since onCreate loaded
				// page 1.
				hc.addGetParmeter("pagenum", String.valueOf(++currentPage));
				hc.get(Url.getIssueDirectory, GETDETAIL);
			}
		}else if (v.equals(backImage)) {
			finish();
		}
	}

	@Override
	public void refresh() {
		// Redraws the list so that newly loaded images appear.
		if (newsListAdapter != null) {
			newsListAdapter.notifyDataSetChanged();
		}
	}
}
