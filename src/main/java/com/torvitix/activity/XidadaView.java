/*
 * Shows one news channel as a fragment: a carousel of hot news and ads above a pull-to-refresh
 * news list, plus a sub-channel grid when the channel name contains 深度解读. Pages come from Volley
 * POST requests or from cached files on disk, and every result is passed through setMessage to the
 * handler. The handler's message code picks a parser (onParseData, parseSubChannelData,
 * parseFootData or parseAdvData) and then a display step (onShow, showCarousel or an adapter
 * refresh). The parsed lists madvslist, mhotlist and mnewslist are fields shared by the parsers,
 * getCount, the carousel and the click handlers. onCreate must run before initView, because it
 * fills the sortId, newsType and sortName fields and creates the queue that the first getNewsData
 * call uses.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.torvitix.MyApplication;
import com.torvitix.adapter.ChildPagerAdapter;
import com.torvitix.adapter.MyBaseAdapter;
import com.torvitix.adapter.MyGridViewAdapter;
import com.torvitix.adapter.MyPageChangeListener;
import com.torvitix.beans.AdvData;
import com.torvitix.beans.AdvNewses;
import com.torvitix.beans.HotNewses;
import com.torvitix.beans.NewsPics;
import com.torvitix.beans.Newses;
import com.torvitix.dragitem.ChannelItem;
import com.torvitix.utils.ConfigCacheUtil;
import com.torvitix.utils.DisplayUtils;
import com.torvitix.utils.FileUtils;
import com.torvitix.utils.ImageService;
import com.torvitix.utils.JsonObjectPostRequest;
import com.torvitix.utils.NetworkUtils;
import com.torvitix.widget.ChildViewPager;
import com.torvitix.widget.GridViewForListView;
import com.torvitix.widget.PullToRefreshView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻展示主控件
 */
public class XidadaView extends Fragment implements PullToRefreshView.OnHeaderRefreshListener,  PullToRefreshView.OnFooterRefreshListener{

	private String TAG = "ItemFragment";
	/**
	 * Sub-channels read from subClasses by onParseData, filled only for 深度解读 channels; the grid
	 * adapter and MyGridViewItemClick index into it by grid position.
	 */
	private ArrayList<ChannelItem> channelList;
	private LinearLayout dots_layout,describe_layout;
	private LinearLayout ll_load;
	private PullToRefreshView mPullToRefreshView;
	private ListView listview;
	private GridViewForListView gridView;
	private MyBaseAdapter myBaseAdapter;
	private MyGridViewAdapter gridViewAdapter;
    /**
     * True from a pull-down until its ONPARSE message is handled; getNewsData also copies it into
     * the ONPARSE bundle, and the handler reads the bundle copy to choose between a first display
     * and a refresh.
     */
    private boolean header = false;
	/**
	 * -1 when the fragment has no arguments; it is only used to build the url field that getConfig
	 * reads.
	 */
	private int position;
	private int sortId;
	private int newsType;
	private String sortName;
	private String url;
	private RequestQueue mQueue;
	private ChildPagerAdapter childPagerAdapter;
	private MyPageChangeListener listener;
	private View headerView;//每个listview上的HeaderView	
	/**
	 * Static, so one value is shared by every instance of this fragment; parseAdvData sets it true
	 * once a non-empty ad list arrives, and each list click copies it to MyApplication.
	 */
	static Boolean advInclude = false;
	/**
	 * These three lists are replaced by new instances on every page parse, and a null list means
	 * its JSON array was empty, so every reader must allow null.
	 */
	private  List<AdvNewses> madvslist; 
	private  List<HotNewses> mhotlist; 
	private  List<Newses> mnewslist;
	
	private Activity activity;
	
	private TextView tv_title;//listview头上的，会变化的图片的标题
	private ChildViewPager childVp;
	private ImageView iv_loading_bg;
	private ProgressBar pb_loading;
	/**
	 * Read from each page response, then handed to the carousel adapter and to DetailsActivity.
	 */
	private int sortBlAd;
	/**
	 * Filled by LoadBgImage with one decoded bitmap per entry of advDataList, in the same order.
	 */
	private List<Bitmap> piclist;
	/**
	 * Message codes for handler; handleMessage switches on them, so each value must stay distinct.
	 */
	private final int GET_ADV_DATA = 0;
	private final int ONPARSE = 1;
	private final int ONSHOW = 2;
	private final int CLOSE_HEADVIEW = 3;
	private final int FOOTER_REFRESH = 4;
	private final int FOOTER_REFRESH_NODATA = 6;
	private final int SUB_CHANNEL_ONPARSE = 7;
	
	/**
	 * Read when the fragment is constructed; getListHeaderView scales it to size the carousel.
	 */
	private int screenWidth=MyApplication.getInstance().getScreenWidth();
	
	/**
	 * Stays null until parseAdvData reads a success status, and becomes null again on any other
	 * status; list clicks copy it to MyApplication.
	 */
	private List<AdvData> advDataList=null;
	
	public XidadaView() {
		super();
	}

	
	@Override
	public void onAttach(Activity activity) {
		// Kept for the request queue, toasts, adapters and intents; it is set before onCreate,
		// which needs it to build the Volley queue.
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle mBundle = getArguments();
		// The arguments carry position, sortId, newsType and sortName; Bundle.getInt returns 0 for
		// a missing int key.
		position = mBundle != null ? mBundle.getInt("position") : -1;

		sortId = mBundle.getInt("sortId");
		newsType = mBundle.getInt("newsType");
		sortName = mBundle.getString("sortName");
		// Only getConfig reads this field as its cache key; getNewsData and getSubChannelData
		// build their own local cache keys.
		url = "http://n.newsapp.example/newsclient/getNewses.html/" + position;
		mQueue = Volley.newRequestQueue(activity);
		try {
			// The ad request runs at create time, before any view exists; its result only fills
			// advDataList and advInclude.
			getAdvData();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}

	//頭部轮播图数据
	private void getAdvData() throws IOException, JSONException {

		// 請求数据
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("sortId", String.valueOf(sortId));
		mMap.put("type", "1");
		String advUrl = "MyApplication.ADV_TAB_URL?sortId=" + sortId
				+ "&type=1";
		if (getFile(advUrl) != null) {
			JSONObject jsonObject = getCacheObject(getFile(advUrl));
			setMessage(GET_ADV_DATA, jsonObject, null);
		} else {

			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(activity);
			}

			JsonObjectPostRequest request = new JsonObjectPostRequest(
					"http://ads.adhost.example/client5/getAdvsV5.html", new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							setMessage(GET_ADV_DATA, response, null);
						}
					}, new Response.ErrorListener() {

						// A failed ad request leaves advDataList as it was, null unless an earlier
						// parse filled it.
						@Override
						public void onErrorResponse(VolleyError error) {

						}
					}, mMap);
			mQueue.add(request);

		}
	}

	/**
	 * Wraps the object as msg.obj for handler; only ONPARSE reads the bundle, and the other codes
	 * pass null. When called on the handler's own thread, as from initView through getNewsData,
	 * the message is handled only after the current call returns, so the views exist by then.
	 */
	private void setMessage(int what, Object object, Bundle data) {
		Message msg = Message.obtain(handler, what, object);
		msg.setData(data);
		msg.sendToTarget();
	}

	/**
	 * Returns null when no cache file exists for the key, which callers use as the cache-miss
	 * test.
	 */
	private File getFile(String url) {
		File file = MyApplication.getInstance().fileCache.getFile(url);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/**
	 * Throws JSONException when the cached text is not a JSON object; getNewsData and
	 * getSubChannelData then delete that file.
	 */
	private JSONObject getCacheObject(File file) throws IOException,
			JSONException {
		return new JSONObject(FileUtils.readTextFile(file));
	}

	private JSONArray getCacheArray(File file) throws IOException,
			JSONException {
		return new JSONArray(FileUtils.readTextFile(file));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If initView throws, this returns null and the fragment has no view.
		View view = null;
		try {
			view = initView(inflater, container);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent pages are bracketed by onResume and onPause under the same name, so each
		// visible period counts once.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	
	private View initView(LayoutInflater inflater, ViewGroup container) throws IOException, JSONException {
		View rootView = inflater.inflate(R.layout.fragment_item, container, false);
		// The grid exists only for 深度解读 channels; otherwise gridView stays null, and onShow and
		// the handler touch it only under the same name test.
		if (sortName.contains("深度解读")) {
			rootView.findViewById(R.id.ll_fakeshen1).setVisibility(View.VISIBLE);
			gridView = (GridViewForListView) rootView.findViewById(R.id.grid_view_fakeshen1);
		}
		ll_load = (LinearLayout) rootView.findViewById(R.id.ll_load);
		iv_loading_bg = (ImageView) rootView
				.findViewById(R.id.iv__loading_bg);
		pb_loading = (ProgressBar) rootView.findViewById(R.id.pb_loading);
		// The loading layout stays visible until the ONSHOW or SUB_CHANNEL_ONPARSE case hides it.
		ll_load.setVisibility(View.VISIBLE);
		mPullToRefreshView = (PullToRefreshView) rootView
				.findViewById(R.id.main_pull_refresh_view);
		setRefreshListeners();
		listview = (ListView) rootView.findViewById(R.id.listview);
		// The header view must exist before data arrives, because showCarousel and onShow use the
		// views it holds.
		headerView = getListHeaderView(inflater);
		// The first load passes header false, so a cached page is used when one exists.
		getNewsData(header, sortId, newsType, sortName);
		return rootView;
	}

	/**
	 * Downloads each ad picture of advDataList on this thread, decodes it and hands the bitmap
	 * list to MyApplication; a null advDataList hands over null. An IOException ends the loop, and
	 * then nothing is handed over.
	 */
	public class LoadBgImage extends Thread {
		@Override
		public void run() {
			try {
				if (advDataList != null) {
					piclist = new ArrayList<Bitmap>();
					int size = advDataList.size();
					for (int i = 0; i < size; i++) {
						String picurl = advDataList.get(i)
								.getPicUrl();
						byte[] b1 = ImageService.getImage(picurl);
						Bitmap bitmap1 = BitmapFactory.decodeByteArray(b1, 0,
								b1.length);
						piclist.add(bitmap1);
					}
					MyApplication.getInstance().setPicList(piclist);
				} else {
					piclist = null;
					MyApplication.getInstance().setPicList(piclist);
				}
			} catch (IOException e) {
				
				
			}
		}
	}
	
	/**
	 * Reads a page for the url field from ConfigCacheUtil's long-lived cache, parses it at once
	 * with onParseData and posts ONSHOW. When nothing is cached, the only action is a toast when
	 * the device is offline.
	 */
	private void getConfig() {
		String cacheConfigString = null;
		boolean b1,b2;
		cacheConfigString = ConfigCacheUtil.getUrlCache(url,ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
		b1 = cacheConfigString != null;
		b2 = cacheConfigString != "";
		if (b1 & b2) {
			JSONObject array;
			try {
				array = new JSONObject(cacheConfigString);
				onParseData(array);
				Message msg = handler.obtainMessage();
				msg.what = ONSHOW;
				msg.sendToTarget();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			boolean netWorkState = NetworkUtils.isNetworkConnected(activity);
			if (!netWorkState) {
				Toast.makeText(activity, "无法访问网络，请检查网络配置。",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	//頭部广告
	private void parseAdvData(JSONObject jb) {
		try {
			String status = (String) jb.get("status");
			if (status.equals("success")) {
				advDataList = new ArrayList<AdvData>();
				JSONArray ja = (JSONArray) jb.get("data");
				int length = ja.length();
				if (length != 0) {
					for (int i = 0; i < length; i++) {
						JSONObject jb1 = (JSONObject) ja.get(i);
						Integer advType = (Integer) jb1.get("advType");
						String bgPicUrl = (String) jb1.get("bgPicUrl");
						String picUrl = (String) jb1.get("picUrl");
						Integer linkType = (Integer) jb1.get("linkType");
						String advUrl = (String) jb1.get("advUrl");
						String callNum = (String) jb1.get("callNum");
						String smsContent = (String) jb1.get("smsContent");
						String name = (String) jb1.get("name");
						Integer id = (Integer) jb1.get("id");
						String pvediourl = (String) jb1.get("pvediourl");
						Integer tr = (Integer) jb1.get("tr");
						String type = (String) jb1.get("type");
						// The first AdvData argument is always null here.
						AdvData advData = new AdvData(null, advType, bgPicUrl, picUrl, linkType, advUrl, callNum, smsContent, name, id, pvediourl, tr, type);
						advDataList.add(advData);
					}
					// A success status with an empty data array leaves advDataList empty and
					// advInclude unchanged.
					advInclude = true;
				}
			} else {
				advDataList = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the pull-header completion to the refresh view after time milliseconds; with 0 it runs
	 * after the current message, and the offline branch of onHeaderRefresh uses 500.
	 */
	private void closeHeaderView(long time) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, time);
	}

	/**
	 * Same as closeHeaderView, but for the footer that onFooterRefresh opens.
	 */
	private void closeFootView(long time) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, time);
	}

	/**
	 * Parses a more-page response into a new list and leaves mnewslist alone. An empty newses
	 * array returns null, which FOOTER_REFRESH reads as the end of data. A news item with an empty
	 * newsPics array gets one NewsPics(null, null), so every parsed item has a first picture
	 * entry.
	 */
	private List<Newses> parseFootData(JSONObject response) { 
		List<Newses> mnewsFooterlist = new ArrayList<Newses>();
		try {
			JSONArray newsjsay = (JSONArray) response.get("newses");
			if (newsjsay.length() != 0) {
				for (int j = 0; j < newsjsay.length(); j++) {
					JSONObject jb = (JSONObject) newsjsay.get(j);
					Integer newsId = (Integer) jb.get("newsId");
					Integer newsType = (Integer) jb.get("newsType");
					Integer sortId = (Integer) jb.get("sortId");
					String summary = (String) jb.get("summary");
					String newsTitle = (String) jb.get("newsTitle");
					JSONArray ja = (JSONArray) jb.get("newsPics");
					ArrayList<NewsPics> newspicslist = new ArrayList<NewsPics>();
					if (ja.length() == 0) {
						NewsPics newsPic = new NewsPics(null, null);
						newspicslist.add(newsPic);
					} else {
						for (int k = 0; k < ja.length(); k++) {
							JSONObject mjb = (JSONObject) ja.get(k);
							String picDescription = (String) mjb.get("picDescription");
							String picUrl = (String) mjb.get("picUrl");
							NewsPics newsPic = new NewsPics(picDescription, picUrl);
							newspicslist.add(newsPic);
						}
					}
					Newses newses = new Newses(newsId, newsType, newspicslist,newsTitle, sortId, summary);
					mnewsFooterlist.add(newses);
				}
			} else {
				mnewsFooterlist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mnewsFooterlist;
	}

	/**
	 * Loads the first page of the channel. The request is a POST of g, sortId and newsType, while
	 * the cache key is a GET-style URL with the same values. A network answer is written under
	 * that key before ONPARSE, so the next load without a refresh reads it from disk.
	 */
	private void getNewsData(final Boolean mheader, final Integer msortId,
			final Integer mnewsType, final String msortName) throws IOException, JSONException {
		pb_loading.setVisibility(View.VISIBLE);
		iv_loading_bg.setImageResource(R.drawable.pic_torvitix_bg);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("g","0");
		mMap.put("sortId", msortId.toString());
		mMap.put("newsType", mnewsType.toString());
		final String url = "http://n.newsapp.example/newsclient/getNewses.html" + "?sortId="
				+ sortId + "&newsType=" + newsType + "&g=0";
		Log.i(TAG, "sortName==" + msortName + "url==" + "http://n.newsapp.example/newsclient/getNewses.html" + "?sortId="
				+ sortId + "&newsType=" + newsType + "&g=0");
		// A refresh (mheader true) goes to the network even when a cached file exists.
		if (getFile(url) == null || mheader) {
			JsonObjectPostRequest request = new JsonObjectPostRequest("http://n.newsapp.example/newsclient/getNewses.html",
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							iv_loading_bg.setImageResource(R.drawable.pic_torvitix_bg);
							pb_loading.setVisibility(View.VISIBLE);
							File file = MyApplication.getInstance().fileCache.getFile(url);
							try {
								FileUtils.writeTextFile(file, response.toString());
							} catch (IOException e) {
								e.printStackTrace();
							}
							Bundle data = new Bundle();
							data.putBoolean("header", mheader);
							setMessage(ONPARSE, response, data);
							Log.d(TAG, response.toString());
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// On failure the pull header is closed, and the loading image becomes
							// a tap-to-retry target bound to the same arguments.
							if (mheader) {
								closeHeaderView(0);
							}
							onReLoading(mheader,msortId,mnewsType,msortName);
							Toast.makeText(activity, "网络繁忙,请稍候再试...", Toast.LENGTH_SHORT).show();
						}
					}, mMap);
			// The tag lets onDestroyView cancel this request with cancelAll(this).
			request.setTag(this);
			mQueue.add(request);
		} else {
			// An IOException while reading the cache is not caught here and passes to the caller.
			JSONObject jsonObject;
			try {
				jsonObject = getCacheObject(getFile(url));
			} catch (JSONException e) {
				// a cache that doesn't parse is dropped and the page is asked again
				getFile(url).delete();
				getNewsData(mheader, msortId, mnewsType, msortName);
				return;
			}
			Log.i(TAG, "cache=" + jsonObject.toString());
			Bundle data = new Bundle();
			data.putBoolean("header", mheader);
			setMessage(ONPARSE, jsonObject, data);
		}
	}
	
	/**
	 * Replaces the spinner with the empty-view image and makes a tap on it call getNewsData again
	 * with the captured arguments. Each call replaces the previous click listener.
	 */
	private void onReLoading(final Boolean mheader, final Integer msortId,
			final Integer mnewsType, final String msortName) {
		iv_loading_bg.setImageResource(R.drawable.base_empty_view);
		pb_loading.setVisibility(View.GONE);
		iv_loading_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					getNewsData(mheader,msortId,mnewsType,msortName);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * This overload has no header flag; its tap retries getSubChannelData instead, and only the
	 * sub-channel error path calls it.
	 */
	private void onReLoading(final Integer msortId,
			final Integer mnewsType, final String msortName) {
		iv_loading_bg.setImageResource(R.drawable.base_empty_view);
		pb_loading.setVisibility(View.GONE);
		iv_loading_bg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					getSubChannelData(msortId,mnewsType,msortName);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * This method replaces all three lists with new instances. A JSON array with no entries leaves
	 * its list null rather than empty, so readers such as getCount must allow null. A
	 * JSONException stops the parse midway, which leaves later lists empty and earlier ones
	 * filled. The old lists are left as they are: the shown pager and list still hold them until
	 * CLOSE_HEADVIEW or ONSHOW hands them the new ones.
	 */
	private void onParseData(JSONObject jsob) {
		madvslist = new ArrayList<AdvNewses>();
		mhotlist = new ArrayList<HotNewses>();
		mnewslist = new ArrayList<Newses>();
		try {
			// sortBlAd is read first, so a response without it leaves all three lists empty and
			// non-null.
			sortBlAd = (Integer) jsob.get("sortBlAd");
			if (this.sortName.contains("深度解读")) {
				//sublasses
				if (channelList != null) {
					// Clearing also empties the old instance that gridViewAdapter may still hold,
					// until CLOSE_HEADVIEW or onShow hands it the new list.
					channelList.clear();
				}
				channelList = new ArrayList<ChannelItem>();
				JSONArray subsjsay = (JSONArray) jsob.get("subClasses");
				int sub = subsjsay.length();
				if (sub != 0) {
					for (int i = 0; i < sub; i++) {
						JSONObject job = (JSONObject) subsjsay.get(i);
						String sortName = job.getString("sortName");
						String sortId = job.getString("sortId");
						String newsType = job.getString("newsType");
						// sortId and newsType arrive as strings here and go through
						// Integer.valueOf, which throws NumberFormatException on non-numeric text;
						// this parser catches only JSONException.
						channelList.add(new ChannelItem(Integer.valueOf(sortId), Integer.valueOf(newsType), sortName, -1, -1));
					}
				}
			}
			//advs
			JSONArray advsjsay = (JSONArray) jsob.get("advs");
			int length = advsjsay.length();
			if (length != 0) {
				for (int j = 0; j < length; j++) {
					JSONObject jj = (JSONObject) advsjsay.get(j);
					Integer id = (Integer) jj.get("id");
					String name = jj.getString("name");
					String picUrl = jj.getString("picUrl");
					AdvNewses adv = new AdvNewses(id, name, picUrl);
					madvslist.add(adv);
				}
			} else {
				madvslist = null;
			}

			//hots
			JSONArray hotjsay = (JSONArray) jsob.get("hotNewses");
			int temp1 = hotjsay.length();
			if (temp1 != 0) {
				for (int i = 0; i < temp1; i++) {
					JSONObject ob = (JSONObject) hotjsay.get(i);
					Integer newsType = (Integer) ob.get("newsType");
					Integer sortId = (Integer) ob.get("sortId");
					JSONArray ja = (JSONArray) ob.get("newsPics");

					// A hot item with an empty newsPics array throws JSONException here, which
					// ends the parse with later lists empty.
					JSONObject jsonb = (JSONObject) ja.get(0);
					// Here the hot picture path gets the site host prefixed. parseSubChannelData passes
					// picUrl through unchanged.
					String picUrl = "http://www.newsapp.example" + jsonb.get("picUrl");
					Integer newsId = (Integer) ob.get("newsId");
					String newsTitle = (String) ob.get("newsTitle");
					Log.i(TAG, "mhotlist" + newsTitle);
					HotNewses hot = new HotNewses(newsId, sortId, newsType,newsTitle, picUrl);
					mhotlist.add(hot);
				}
			} else {
				mhotlist = null;
			}

			//newspss
			JSONArray newsjsay = (JSONArray) jsob.get("newses");
			int temp2 = newsjsay.length();
			if (temp2 != 0) {
				for (int j = 0; j < temp2; j++) {
					JSONObject jb = (JSONObject) newsjsay.get(j);
					Integer newsId = (Integer) jb.get("newsId");
					Integer newsType = (Integer) jb.get("newsType");
					Integer sortId = (Integer) jb.get("sortId");
					String summary = (String) jb.get("summary");
					String newsTitle = (String) jb.get("newsTitle");
					JSONArray ja = (JSONArray) jb.get("newsPics");
					ArrayList<NewsPics> newspicslist = new ArrayList<NewsPics>();
					if (ja.length() == 0) {
						NewsPics newsPic = new NewsPics(null, null);
						newspicslist.add(newsPic);
					} else {
						for (int k = 0; k < ja.length(); k++) {
							JSONObject mjb = (JSONObject) ja.get(k);
							String picDescription = (String) mjb.get("picDescription");
							String picUrl = (String) mjb.get("picUrl");
							NewsPics newsPic = new NewsPics(picDescription,picUrl);
							newspicslist.add(newsPic);
						}
					}
					Newses newses = new Newses(newsId, newsType, newspicslist,newsTitle, sortId, summary);
					mnewslist.add(newses);
				}
			} else {
				mnewslist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * This parse matches onParseData except that subClasses are not read. channelList, and with it
	 * the sub-channel grid, stays as it was. So does the carousel: its pager keeps the old lists.
	 */
	private void parseSubChannelData(JSONObject jsob) {
		// Clearing empties the old list instance before the new one is built, so an adapter still
		// holding it shows no rows until SUB_CHANNEL_ONPARSE sets the new list.
		if (mnewslist != null) {
			mnewslist.clear();
		}
		madvslist = new ArrayList<AdvNewses>();
		mhotlist = new ArrayList<HotNewses>();
		mnewslist = new ArrayList<Newses>();
		try {
			sortBlAd = (Integer) jsob.get("sortBlAd");
			//advs
			JSONArray advsjsay = (JSONArray) jsob.get("advs");
			int length = advsjsay.length();
			if (length != 0) {
				for (int j = 0; j < length; j++) {
					JSONObject jj = (JSONObject) advsjsay.get(j);
					Integer id = (Integer) jj.get("id");
					String name = jj.getString("name");
					String picUrl = jj.getString("picUrl");
					AdvNewses adv = new AdvNewses(id, name, picUrl);
					madvslist.add(adv);
				}
			} else {
				madvslist = null;
			}
			
			//hots
			JSONArray hotjsay = (JSONArray) jsob.get("hotNewses");
			int temp1 = hotjsay.length();
			if (temp1 != 0) {
				for (int i = 0; i < temp1; i++) {
					JSONObject ob = (JSONObject) hotjsay.get(i);
					Integer newsType = (Integer) ob.get("newsType");
					Integer sortId = (Integer) ob.get("sortId");
					JSONArray ja = (JSONArray) ob.get("newsPics");
					
					JSONObject jsonb = (JSONObject) ja.get(0);
					String picUrl = (String) jsonb.get("picUrl");
					Integer newsId = (Integer) ob.get("newsId");
					String newsTitle = (String) ob.get("newsTitle");
					Log.i(TAG, "mhotlist" + newsTitle);
					HotNewses hot = new HotNewses(newsId, sortId, newsType, newsTitle, picUrl);
					mhotlist.add(hot);
				}
			} else {
				mhotlist = null;
			}
			
			//newspss
			JSONArray newsjsay = (JSONArray) jsob.get("newses");
			int temp2 = newsjsay.length();
			if (temp2 != 0) {
				for (int j = 0; j < temp2; j++) {
					JSONObject jb = (JSONObject) newsjsay.get(j);
					Integer newsId = (Integer) jb.get("newsId");
					Integer newsType = (Integer) jb.get("newsType");
					Integer sortId = (Integer) jb.get("sortId");
					String summary = (String) jb.get("summary");
					String newsTitle = (String) jb.get("newsTitle");
					JSONArray ja = (JSONArray) jb.get("newsPics");
					ArrayList<NewsPics> newspicslist = new ArrayList<NewsPics>();
					if (ja.length() == 0) {
						NewsPics newsPic = new NewsPics(null, null);
						newspicslist.add(newsPic);
					} else {
						for (int k = 0; k < ja.length(); k++) {
							JSONObject mjb = (JSONObject) ja.get(k);
							String picDescription = (String) mjb.get("picDescription");
							String picUrl = (String) mjb.get("picUrl");
							NewsPics newsPic = new NewsPics(picDescription,picUrl);
							newspicslist.add(newsPic);
						}
					}
					Newses newses = new Newses(newsId, newsType, newspicslist,newsTitle, sortId, summary);
					mnewslist.add(newses);
				}
			} else {
				mnewslist = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Loads the page of a sub-channel, or of the parent channel when a selected one is tapped
	 * again. The cache key is built from the arguments, so each sub-channel has its own cache
	 * file. There is no header state: a failure only switches to the tap-to-retry image of the
	 * three-argument onReLoading.
	 */
	private void getSubChannelData(final Integer msortId, final Integer mnewsType,final String msortName) throws IOException, JSONException {
		pb_loading.setVisibility(View.VISIBLE);
		iv_loading_bg.setImageResource(R.drawable.pic_torvitix_bg);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("g","0");
		mMap.put("sortId", msortId.toString());
		mMap.put("newsType", mnewsType.toString());
		final String url = "http://n.newsapp.example/newsclient/getNewses.html" + "?sortId="
		+ msortId + "&newsType=" + mnewsType + "&g=0";
		Log.i(TAG, "sortName==" + msortName+",,,"+
				"url==" + "http://n.newsapp.example/newsclient/getNewses.html" + "?sortId="
				+ msortId + "&newsType=" + mnewsType + "&g=0");
		// A cached copy is shown first, but the network request below is always sent as well.
		// SUB_CHANNEL_ONPARSE can therefore be handled twice, cache then network, and the second pass
		// replaces the lists again.
		if (getFile(url) != null) {
			try {
				final JSONObject jsonObject = getCacheObject(getFile(url));
				setMessage(SUB_CHANNEL_ONPARSE, jsonObject, null);
			} catch (JSONException e) {
				// a cache that doesn't parse is dropped; the request below asks again
				getFile(url).delete();
			}
		} 
			JsonObjectPostRequest request = new JsonObjectPostRequest("http://n.newsapp.example/newsclient/getNewses.html",
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							File file = MyApplication.getInstance().fileCache.getFile(url);
							try {
								FileUtils.writeTextFile(file, response.toString());
							} catch (IOException e) {
								e.printStackTrace();
							}
							setMessage(SUB_CHANNEL_ONPARSE, response, null);
						}
					}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						onReLoading(msortId,mnewsType,msortName);
					}
				}, mMap);
		request.setTag(this);
		mQueue.add(request);
	}
	
	/**
	 * With no hot news and no ads, the pager and its caption are hidden. Otherwise fresh dots are
	 * built, one MyPageChangeListener is reused across calls, and a new ChildPagerAdapter is made
	 * each time, so a refresh shows the new lists. Example: 2 hot news and 3 ads give getCount 5,
	 * so there are 5 dots and 5 pages.
	 */
	private void showCarousel() {
		if (getCount() == 0) {
			childVp.setVisibility(View.GONE);
			describe_layout.setVisibility(View.GONE);
		} else {
			describe_layout.setVisibility(View.VISIBLE);
			childVp.setVisibility(View.VISIBLE);
			List<ImageView> imageViews = initCirclePoint();
			if (listener == null) {
				listener = new MyPageChangeListener();
			}
			listener.setView(tv_title);
			listener.setList(imageViews);
			listener.initData(madvslist, mhotlist);
			childPagerAdapter = new ChildPagerAdapter(activity);

			childPagerAdapter.setList(mhotlist, madvslist);
			childPagerAdapter.setSortName(sortName);
			childPagerAdapter.setSortBlAd(sortBlAd);

			childVp.setAdapter(childPagerAdapter);
			childVp.setOnPageChangeListener(listener);
			// This call syncs the title and the first dot with page 0, because setting the
			// listener does not fire it. The dots are new, so no old one is lit.
			listener.setOldPosition(0);
			listener.onPageSelected(0);
		}
	}
	
	/**
	 * Built when the fragment is constructed, so it runs on the looper of that thread; all parsing
	 * and view updates happen here, one message at a time in arrival order.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case GET_ADV_DATA:
				JSONObject response = (JSONObject) msg.obj;
				parseAdvData(response);
				break;
			case ONPARSE:
				// The flag from the message bundle, not the header field, picks the path, so a
				// refresh answer always ends in CLOSE_HEADVIEW.
				Boolean mheader = msg.getData().getBoolean("header");
				JSONObject response1 = (JSONObject) msg.obj;
				onParseData(response1);
				if (!mheader) {
					handler.obtainMessage(ONSHOW).sendToTarget();
				} else {
					// Resetting the field here lets the next getNewsData call use the cache again.
					header = false;
					handler.obtainMessage(CLOSE_HEADVIEW).sendToTarget();
				}
				break;
			case ONSHOW:
				ll_load.setVisibility(View.GONE);
				onShow();
				break;
			// myBaseAdapter and gridViewAdapter are created in onShow: a refresh that brings the
			// first page shown (the first load failed) goes on to ONSHOW.
			case CLOSE_HEADVIEW:
				closeHeaderView(0);
				if (myBaseAdapter == null) {
					handler.obtainMessage(ONSHOW).sendToTarget();
					break;
				}
				showCarousel();
				if (sortName.contains("深度解读")) {
					gridViewAdapter.setList(channelList);
					gridViewAdapter.notifyDataSetChanged();
				}
				// The list adapter gets the new mnewslist instance, which may be null when the
				// page had no news.
				myBaseAdapter.setList(mnewslist);
				myBaseAdapter.notifyDataSetChanged();
				break;
			case FOOTER_REFRESH:
				final JSONObject response2 = (JSONObject) msg.obj;
				// parseFootData returns null only for an empty newses array, which means no more
				// pages. If a parse error leaves a non-null partial list, that list is still shown
				// as new data.
				List<Newses> mnewsFooterlist = parseFootData(response2);
				if (mnewsFooterlist != null) {
					closeFootView(0);
					myBaseAdapter.setFootList(mnewsFooterlist);
					myBaseAdapter.notifyDataSetChanged();
					// The scroll target comes from the two sizes. Example: with 20 in mnewslist
					// and 10 new items, newsType 0 selects row 10 and other types select row 9.
					final int size1 = mnewslist.size();
					final int size2 = mnewsFooterlist.size();
					if (newsType == 0) {
						listview.setSelection(size1 - size2);
					} else {
						listview.setSelection(size1 - size2 - 1);
					}
				} else {
					handler.obtainMessage(FOOTER_REFRESH_NODATA).sendToTarget();
				}
				break;
			case FOOTER_REFRESH_NODATA:
				// Posting with delay 0 closes the footer after the current message, the same way
				// closeFootView(0) does.
				mPullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						mPullToRefreshView.onFooterRefreshComplete();
					}
				}, 0);
				Toast.makeText(activity, "已全部加载完毕", Toast.LENGTH_SHORT).show();
				break;
			// myBaseAdapter is created in onShow, and the grid click listener that leads here is
			// also set there, so an adapter exists whenever this case runs.
			case SUB_CHANNEL_ONPARSE:
				JSONObject jsonObject = (JSONObject) msg.obj;
				parseSubChannelData(jsonObject);
				myBaseAdapter.setList(mnewslist);
				myBaseAdapter.notifyDataSetChanged();
				listview.setVisibility(View.VISIBLE); 
				listview.setSelection(0);
				// The footer and the list were hidden by the grid click; they are shown again only
				// here.
				mPullToRefreshView.mFooterView.setVisibility(View.VISIBLE);
				ll_load.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		};
	};		

	/**
	 * First display of the channel. It builds the grid adapter, the carousel and the list adapter.
	 * The adapter is set to null before addHeaderView because older ListView versions accept
	 * header views only while no adapter is set.
	 */
	private void onShow() {
		Log.i(TAG, "开始展示数据");
		if (sortName.contains("深度解读")) {
			gridViewAdapter = new MyGridViewAdapter(activity);
			gridViewAdapter.setList(channelList);
			gridView.setAdapter(gridViewAdapter);
			gridView.setOnItemClickListener(new MyGridViewItemClick());
		}
		showCarousel();
		listview.setFooterDividersEnabled(false);
		listview.clearAnimation();
		listview.setAdapter(null);
		listview.addHeaderView(headerView);
		// An existing adapter is reused, so onShow after a failed first load keeps the same
		// instance.
		if (myBaseAdapter == null) {
			myBaseAdapter = new MyBaseAdapter(activity);
		}
		myBaseAdapter.setList(mnewslist);
		listview.setAdapter(myBaseAdapter);
		listview.setOnItemClickListener(new MyListViewClick());
	}

	/**
	 * The carousel page count is hot news plus ads, each list counting 0 when null. Example: 3 hot
	 * news and null ads give 3.
	 */
	private int getCount() {
		final int count1, count2, count;
		count1 = mhotlist != null ? mhotlist.size() : 0;
		count2 = madvslist != null ? madvslist.size() : 0;
		count = count1 + count2;
		return count;
	}

	/**
	 * A single page hides the dots; the title shows the caption of page 0.
	 */
	private void initTitle() {
		int size = getCount();
		if (size != 0) {
			if (1 == size) {
				dots_layout.setVisibility(View.GONE);
			}
			// the first page is the first hot news, or the first ad when there are none
			tv_title.setText(mhotlist != null ? mhotlist.get(0).getNewsTitle() : madvslist.get(0).getName());
		}
	}

	/**
	 * The carousel height is the screen width times 0.5714286, truncated. Example: a width of 1080
	 * gives 617.
	 */
	private View getListHeaderView(LayoutInflater inflater) {
		float scale = (float) 0.5714286;
		int height = (int) (screenWidth*scale);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, height);
		View view = inflater.inflate(R.layout.news_listview_header, null);
		describe_layout = (LinearLayout) view.findViewById(R.id.describe_layout);
		dots_layout = (LinearLayout) view.findViewById(R.id.dots_layout);
		childVp = (ChildViewPager) view.findViewById(R.id.news_listview_header);
		childVp.setLayoutParams(params);
		// One page is kept alive on each side of the current page.
		childVp.setOffscreenPageLimit(1);
		tv_title = (TextView) view.findViewById(R.id.img_title);
		return view;
	}

	/**
	 * Removes the old dots, sets the title, then builds one dot per carousel page. Each dot is 5
	 * dp square with a 5-pixel left margin, since setMargins takes pixels, and the dots go to the
	 * listener in page order.
	 */
	private List<ImageView> initCirclePoint() {
		dots_layout.removeAllViews();
		initTitle();
		int size = getCount();
		List<ImageView> imageViews = new ArrayList<ImageView>();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				DisplayUtils.dip2px(activity, 5),
				DisplayUtils.dip2px(activity, 5));
		params.setMargins(5, 0, 0, 0);
		for (int i = 0; i < size; i++) {
			ImageView imageView = new ImageView(activity);
			imageView.setLayoutParams(params);
			imageView.setPadding(0, 0, 5, 0);
			imageView.setBackgroundResource(R.drawable.down);
			dots_layout.addView(imageView);
			imageViews.add(imageView);
		}
		return imageViews;
	}
	
	/**
	 * This fragment serves as both the header and the footer listener of the refresh view.
	 */
	private void setRefreshListeners() {
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}
	
	/**
	 * Opens ImageActivity with stype 1 and the ids of the news at position, an index into
	 * mnewslist already adjusted for the list header.
	 */
	private void toVPImage(int position) {
		Intent intent = new Intent(activity,ImageActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle mBundle = new Bundle();
		mBundle.putInt("stype", 1);
		final int msortId = mnewslist.get(position).getSortId();
		final int mnewsType = mnewslist.get(position).getNewsType();
		final int mnewsId = mnewslist.get(position).getNewsId();
		mBundle.putInt("sortId", msortId);
		mBundle.putInt("newsType", mnewsType);
		mBundle.putInt("newsId", mnewsId);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}

	/**
	 * imageUri is the first picture entry, which the parsers always create, as a placeholder when
	 * an item has no pictures.
	 */
	private void toDetailsActivity(int position) {
		Intent intent = new Intent(activity,DetailsActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putInt("sortId", mnewslist.get(position).getSortId());
		mBundle.putString("sortName", sortName);
		mBundle.putInt("sortBlAd", sortBlAd);
		mBundle.putInt("newsType", mnewslist.get(position).getNewsType());
		mBundle.putInt("newsId", mnewslist.get(position).getNewsId());
		mBundle.putString("imageUri", mnewslist.get(position).getNewsPicslist().get(0).getURL());
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}

	/**
	 * The list header view takes row 0, so position - 1 indexes mnewslist; for example, tapping
	 * the first news row gives index 0. The channel's newsType field, not the item's, picks
	 * DetailsActivity or ImageActivity. advDataList and advInclude are copied to MyApplication
	 * before either opens.
	 */
	class MyListViewClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			MyApplication.getInstance().setAdvDataList(advDataList);
			MyApplication.getInstance().setAdv_include(advInclude);
			if (newsType == 0) {
				int newposition = position - 1;
				toDetailsActivity(newposition);
			} else {
				int newposition = position - 1;
				toVPImage(newposition);
			}
		}
	}

	/**
	 * Grid position of the selected sub-channel, or -1 when none is selected.
	 */
	private int checkedPosition = -1;
	
	class MyGridViewItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Tapping the selected sub-channel again deselects it and reloads the parent channel.
			// checkedPosition is -1 while nothing is selected.
			if (checkedPosition != position) {
				// The list and footer stay hidden until SUB_CHANNEL_ONPARSE shows them again.
				ll_load.setVisibility(View.VISIBLE);
				mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				// The tapped cell is marked as selected in the grid adapter; the else branch below
				// clears that mark.
				gridViewAdapter.setRedPosition(true, position);
				ChannelItem item = channelList.get(position);
				final int msortId = item.getId();
				final int mnewsType = item.getNewsType();
				String msortName = item.getName();
				try {
					getSubChannelData(msortId,mnewsType,msortName);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			checkedPosition = position;
			} else {
				checkedPosition = -1;
				ll_load.setVisibility(View.VISIBLE);
				mPullToRefreshView.mFooterView.setVisibility(View.GONE);
				listview.setVisibility(View.GONE);
				gridViewAdapter.setRedPosition(false, position);
				try {
					// Deselecting reloads the fragment's own channel through the sub-channel path,
					// so the grid and the carousel are left as they were.
					getSubChannelData(sortId,newsType,sortName);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	/**
	 * Asks for the page after the last news shown, sending that item's newsId and newsType with
	 * the channel sortId and g=0. Example: with 20 items, len is 19, and item 19 supplies the ids.
	 * When offline, the footer closes after 500 ms.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		List<Newses> list = myBaseAdapter != null ? myBaseAdapter.getList() : null;
		// a page without news has nothing to page from
		if (list == null || list.isEmpty()) {
			handler.obtainMessage(FOOTER_REFRESH_NODATA).sendToTarget();
			return;
		}
		int len = list.size() - 1;

		final int newsId = list.get(len).getNewsId();
		final int newstype = list.get(len).getNewsType();

		Map<String, String> map = new HashMap<String, String>();
		map.put("g",String.valueOf(0));
		map.put("sortId", String.valueOf(sortId));
		map.put("newsId", String.valueOf(newsId));
		map.put("newsType", String.valueOf(newstype));

		boolean netWorkState = NetworkUtils.isNetworkConnected(activity);
		if (netWorkState) {
			getFooterRefreshPost(map, "http://n.newsapp.example/newsclient/getNewses.html");
		} else {
			closeFootView(500);
			Toast.makeText(activity, "无法访问网络，请检查网络。", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Setting header makes getNewsData skip the cache. The ONPARSE handler resets it to false.
		header = true;
		// When offline, the header closes after 500 ms and no request is sent.
		boolean netWorkState = NetworkUtils.isNetworkConnected(activity);
		if (netWorkState) {
			try {
				getNewsData(header, sortId, newsType, sortName);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			closeHeaderView(500);
			Toast.makeText(activity, "网络繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
		}
	}

	// 加载更多数据
	public void getFooterRefreshPost(Map<?, ?> map, String url) {
		
		JsonObjectPostRequest request = new JsonObjectPostRequest(url,
				new Response.Listener<JSONObject>() { 
			
					@Override
					public void onResponse(final JSONObject response2) {
						Message msg = Message.obtain(handler);
						msg.what = FOOTER_REFRESH;
						msg.obj = response2;
						msg.sendToTarget();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						closeFootView(0);
						Toast.makeText(activity,"网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
					}
				}, map);
		request.setTag(this);
		mQueue.add(request);
	}

	/**
	 * Cancels every queued request tagged with this fragment, then clears the three lists in place
	 * rather than setting them to null, so getCount reads 0 until the next parse replaces them.
	 */
	@Override
	public void onDestroyView() { 
		super.onDestroyView();
		if (mQueue != null) {
			mQueue.cancelAll(this);
		}
		if (mhotlist != null) {
			mhotlist.clear();
		}
		if (mnewslist != null) {
			mnewslist.clear();
		}
		if (madvslist != null) {
			madvslist.clear();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
