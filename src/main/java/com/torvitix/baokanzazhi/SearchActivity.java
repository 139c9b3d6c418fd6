/*
 * Shows a searchable list of media entries, lets the user page through results and saves a tapped
 * entry to the local database once its cover URL has been fetched. Requests go out through
 * postMethod, and the XML reply is cut down and parsed into Address objects by parseXML. The list
 * is then handed to handler as a Message whose what is 0 to replace the list or 1 to append to it.
 * The click handler, the HTTP callbacks, the scroll listener and handler all share state through
 * first, num, isload, visibleItemCount and visibleLastIndex. The initial load in onCreate uses
 * searchtype "0" with no keyword, and the search and footer buttons both use searchtype "1".
 */
package com.torvitix.baokanzazhi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.adapter.SearchAdapater;
import com.torvitix.connect.Url;
import com.torvitix.db.Address;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SearchActivity extends Activity implements OnClickListener,
		OnItemClickListener, OnScrollListener {

	protected static final String TAG = "SearchActivity";
	private ListView search_list;
	private Button search;
	private EditText et_content;
	private AsyncHttpClient client;
	private int num = 1;
	private boolean first = true;
	private ProgressDialog progressDialog = null;
	private SearchAdapater adapter = null;
	private Button loadMoreButton;
	private View loadMoreView;
	private int visibleItemCount;
	/**
	 * Static, so it is shared by every instance and replaced by each onCreate; onItemClick and the
	 * cover request both read it.
	 */
	private static DbUtils db;
	private static String url = Url.search;
	private ImageView search_back;
	/**
	 * Receives parsed results from postMethod's success callback and is the only place the list's
	 * adapter and footer label change after a reply.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Address> list = (List<Address>) msg.obj;
				
				// A fresh adapter is built for every replace, and both list listeners are
				// registered again each time.
				if(adapter != null) {
					adapter = null;
					search_list.setAdapter(null);
				}
				adapter = new SearchAdapater(SearchActivity.this, list);
				search_list.setAdapter(adapter);
				search_list.setOnItemClickListener(SearchActivity.this);
				search_list.setOnScrollListener(SearchActivity.this);

				// first stays true until the search button is first pressed, so the initial load
				// leaves the footer blank. After a search, an empty result disables the footer.
				if (first) {
					loadMoreButton.setText("");
				} else {
					if (list != null && list.size() != 0) {

						loadMoreButton.setText("点击，加载更多");

					} else {
						loadMoreButton.setText("暂无记录，请重新搜索");
						loadMoreButton.setEnabled(false);
					}
				}
				// Closes the dialog shown in onCreate or by the search button. The append branch
				// below never shows or closes it.
				progressDialog.dismiss();
				break;
			case 1:
				List<Address> list1 = (List<Address>) msg.obj;
				Log.i("address_baozhi", list1.size()+"");
				boolean flag = true;
				if (list1 == null | list1.size() == 0) {
					flag = false;
				}
				if (flag) {
					adapter.addItems(list1);
					adapter.notifyDataSetChanged();
					// visibleLastIndex - visibleItemCount + 1 is the first row visible before the
					// append, so the view stays put. For example, rows 5 to 9 visible gives 9 - 5
					// + 1 = 5.
					search_list.setSelection(visibleLastIndex - visibleItemCount
							+ 1); // 设置选中项

					loadMoreButton.setEnabled(true);
					loadMoreButton.setText("点击，加载更多");
					isload = false;
				} else {
					isload = false;
					loadMoreButton.setEnabled(false);
					loadMoreButton.setText("已全部加载完毕");
				}
				break;
			}

		}
	};

	/**
	 * True from a footer click until that page's reply or failure has been handled, so it tells
	 * the success callback which handler branch to use.
	 */
	Boolean isload = false;

	/**
	 * Last visible row as reported by onScroll, with the footer row counted.
	 */
	private int visibleLastIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		PushAgent.getInstance(this).onAppStart();
		db = DbUtils.create(this);
		// The dialog is shown before the first request and closed by handler case 0 or by
		// onFailure.
		progressDialog = new ProgressDialog(SearchActivity.this);
		progressDialog.setMessage("加载中...");
		progressDialog.show();

		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(this);
		search_back = (ImageView) findViewById(R.id.search_back);
		search_back.setOnClickListener(this);
		et_content = (EditText) findViewById(R.id.et_content);

		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(this);

		search_list = (ListView) findViewById(R.id.search_list);
		// The footer stays the last row across every adapter swap in handler.
		search_list.addFooterView(loadMoreView);
		search_list.setFooterDividersEnabled(false);
		client = new AsyncHttpClient();
		// Initial load: page "0", no keyword, searchtype "0".
		postMethod("0", null, "0");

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
	
	/**
	 * Posts one search request to the shared url. pagenum and keyword come from the caller, and
	 * the reply is routed by isload when it arrives.
	 */
	private void postMethod(String pagenum, String keyword, final String searchtype) {
		RequestParams params = new RequestParams();
		params.put("pagenum", pagenum);
		params.put("keyword", keyword);
		params.put("searchtype", searchtype);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				List<Address> list = new ArrayList<Address>();
				try {
					// Only the text between the first and any second "<medias>" is kept, and the
					// tag is put back so the parser starts at the root element.
					String[] str = content.split("<medias>");
					String s = "<medias>" + str[1];
					byte[] bt = s.getBytes("utf-8");
					ByteArrayInputStream bs = new ByteArrayInputStream(bt);
					list = parseXML(bs);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Without "<medias>", or if parsing throws, the message still goes out with an empty
				// list.
				Message mes = handler.obtainMessage();
				mes.obj = list;
				// isload picks the handler branch. It is set only by the footer button and cleared
				// in case 1 or when the request fails. A search or the initial load (what 0)
				// replaces the list, while a load-more (what 1) appends to it.
				if (!isload) {
					mes.what = 0;
				} else {
					mes.what = 1;
				}
				
				mes.sendToTarget();

				Log.i(TAG, content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The failed request ends its load: the dialog goes, and a failed page can be
				// asked for again from the footer.
				progressDialog.dismiss();
				// Only a load-more failure rolls num back, so the same page is asked for next
				// time. A failed search leaves num at 1.
				if (isload) {
					num--;
					isload = false;
					loadMoreButton.setEnabled(true);
					loadMoreButton.setText("点击，加载更多");
				}
				Log.i(TAG, String.valueOf(content));
			}
		});
	}

	/**
	 * Builds the list at START_DOCUMENT and adds one Address, with type 0, for each media start
	 * tag. A non-numeric id throws out of here, and the caller then keeps its empty list.
	 */
	private List<Address> parseXML(InputStream in) throws Exception {
		List<Address> addressList = null;
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		Address address;

		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				addressList = new ArrayList<Address>();
				break;
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("media")) {
					String id = parser.getAttributeValue(null, "id");

					// Entries with id -1 are skipped and never reach the list.
					if (Integer.parseInt(id) != -1) {
						address = new Address();
						address.setId(Integer.parseInt(id));
						String name = parser.getAttributeValue(null, "name");
						address.setName(name);
						address.setType(0);
						Log.i(TAG,"name=="+name);
						addressList.add(address);
					}

				}
				break;
			}
			eventType = parser.next();
		}

		return addressList;
	}

	/**
	 * Both the search button and the footer send searchtype "1".
	 */
	@Override
	public void onClick(View v) {
		String searchtype = "1";
		String text;
		switch (v.getId()) {
		case R.id.search:
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(inputManager.isActive()){//如果键盘显示
				inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);//关闭键盘
			}
			// Turns on load-more and the empty-result message in handler.
			first = false;
			num = 1;
			loadMoreButton.setEnabled(true);
			text = et_content.getText().toString().trim();
			
			// A blank box only shows a toast; num and first have already been reset.
			if (!"".equals(text) && text != null) {
				progressDialog.show();
				postMethod(String.valueOf(num), text, searchtype);
			} else {
				
				Toast.makeText(SearchActivity.this, "请输入关键字", Toast.LENGTH_SHORT).show();
				
			}
			break;

		case R.id.search_back:
			this.finish();
			break;

		case R.id.loadMoreButton:
			// Before the first search the footer does nothing, so the initial list is never paged.
			if (!first) {
				// The keyword is read from the box again, so paging uses whatever the box now
				// holds, not the last searched text.
				text = et_content.getText().toString().trim();
				loadMoreButton.setText("loading...");
				// num moves ahead before the request; onFailure moves it back.
				num++;
				isload = true;
				loadMoreButton.setEnabled(false);
				postMethod(String.valueOf(num), text, searchtype);
				
			}
			
			break;

		}
	}

	/**
	 * Adds the tapped entry to the local table unless a row with the same mId already exists.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Address address = (Address) adapter.getItem(position);
		int mid = address.getId();
		try {
			List<Address> alist = db.findAll(Selector.from(Address.class).where("mId", "==", mid));
			if (alist != null && alist.size() != 0) {  //已经添加过
				Toast.makeText(SearchActivity.this, "已添加过", Toast.LENGTH_SHORT).show();
			} else {    //尚未添加
				// The row is saved only after the cover request succeeds. The toast and the icon
				// change come with that save.
				postMethod(String.valueOf(mid), address, view);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		
	}

	/**
	 * Fetches the entry's issue data to find a cover image. The Address is given its pic URL and
	 * saved only on success, and the tapped row's icon changes to match.
	 */
	private void postMethod(String mid, final Address address, final View view) {
		RequestParams params = new RequestParams();
		params.put("mid",mid);
		String mstr ="http://api.newsclient.example/client4/getCustMedia.html?ept=1&pagenum=1&isdownload=0&muid=0&ct=400&miid=0";
		client.post(mstr, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {

				try {
					// Parsing starts at the first "<issue" tag, with everything before it dropped.
					String[] str = content.split("<issue");
					byte[] bt = ("<issue" + str[1]).getBytes("utf-8");
					ByteArrayInputStream bs = new ByteArrayInputStream(bt);
					String picurl = Url.picHost + parseCoverUrl(bs);
					address.setPicUrl(picurl);
					db.save(address);
					Toast.makeText(SearchActivity.this, "添加成功", Toast.LENGTH_SHORT).show();
					view.findViewById(R.id.list_item_img).setBackgroundResource(R.drawable.add);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {

				Log.i(TAG, String.valueOf(content));
			}
		});
	}

	/**
	 * Returns the purl attribute of the last edition tag in the stream, or null when there is
	 * none.
	 */
	private String parseCoverUrl(InputStream in) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		int eventType = parser.getEventType();
		String purl = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (parser.getName().equals("edition")) {
					purl = parser.getAttributeValue(null, "purl");
				}
				break;

			default:
				break;
			}
			eventType = parser.next();
		}
		return purl;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Kept for handler case 1, which uses both values to restore the scroll position after
		// appending.
		this.visibleItemCount = visibleItemCount;
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		// For example, 10 items give itemsLastIndex 9 and lastIndex 10, which is the footer row.
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			if (visibleLastIndex == lastIndex) {
				
				// 如果是自动加载,可以在这里放置异步加载数据的代码
				
			}
			break;
		}
	}
	@Override
	public void finish() {
		
		// Every exit, including the back image, returns result code 4 to the caller.
		setResult(4);
		super.finish();
	}

	
}
