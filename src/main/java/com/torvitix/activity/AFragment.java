/*
 * Loads the list of news channels and turns it into a row of scrolling tabs, each backed by a
 * XidadaView page. The list comes from a cached file when one exists, otherwise from a Volley POST
 * whose reply is also written to that cache. Both paths post the JSON array to the handler, which
 * parses it into ChannelItems, stores them in MyApplication, reads them back and builds the
 * IndicatorViewPager with MyViewpagerAdapter. The queue is created in onAttach, tagged requests
 * are cancelled in onDestroyView and the queue is stopped in onDetach. onAttach must therefore run
 * before onCreateView starts the first request.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvitix.MyApplication;
import com.torvitix.dragitem.ChannelItem;
import com.torvitix.idicator.ColorBar;
import com.torvitix.idicator.IndicatorViewPager;
import com.torvitix.idicator.OnTransitionTextListener;
import com.torvitix.idicator.ScrollIndicatorView;
import com.torvitix.utils.FileUtils;
import com.torvitix.utils.JsonArrayPostRequest;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AFragment extends Fragment {

	/**
	 * Set in onAttach and read by the adapter constructor for its LayoutInflater, so the adapter
	 * can only be built while attached.
	 */
	private Context context;
	// 请求队列
	private RequestQueue rQueue;
	// 分页标题
	private ScrollIndicatorView indicator;
	// 正文区域
	private ViewPager viewPager;
	// 分页控件
	private IndicatorViewPager indicatorViewPager;
	// 点击重新请求数据
	private View reRequst;
	protected static final String TAG = "AFragment";

	/**
	 * The cache path and the network callback both send their result here with what 0, so the
	 * pager is always built in this one place.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// parseData must run first, because the list handed to the adapter is read back
				// from MyApplication; every response builds a fresh IndicatorViewPager and
				// adapter.
				JSONArray response = (JSONArray) msg.obj;
				// 解析返回数据
				parseData(response);
				//创建选项卡对象,设置indicator, viewPager
				indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
				//获得选项卡集合
				ArrayList<ChannelItem> xidada_list = MyApplication.getInstance().getXidadalist();
				//创建适配器
				MyViewpagerAdapter adapter = new MyViewpagerAdapter(getChildFragmentManager(), xidada_list);
				//设置适配器
				indicatorViewPager.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		// Both the context and the queue exist before onCreateView, which immediately calls
		// getXidadaChannel and adds to rQueue on a cache miss.
		context = activity;
		// 创建一个请求队列
		rQueue = Volley.newRequestQueue(context);
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		// the queue made at attach stops at detach
		rQueue.stop();
		super.onDetach();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 1. 获取当前Fragement的View
		View view = inflater.inflate(R.layout.main_fragmnet_content, container, false);
		// 2. 获取indicator
		indicator = (ScrollIndicatorView) view.findViewById(R.id.moretb_indicator);
		// 3. 获取viewPager
		viewPager = (ViewPager) view.findViewById(R.id.pager);
		// 4. 重新获取标题的view
		reRequst = view.findViewById(R.id.reRequset); 
		// Retry starts the whole lookup again, cache first, and getXidadaChannel hides this view
		// before trying.
		reRequst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				getXidadaChannel();
			}
		});
		//5.inidcator 滑动条
		ColorBar bar = new ColorBar(getActivity(), Color.RED, 5);
		//6.inidcator 设置滑动条
		indicator.setScrollBar(bar);
		//7.标签状态栏的颜色
		int selectColorId = R.color.tab_top_text_red;
		int unSelectColorId = R.color.tab_top_text_black;
		//8.inidcator 设置颜色和监听
		indicator.setOnTransitionListener(new OnTransitionTextListener().setColorId(getActivity(), selectColorId, unSelectColorId));
		//9.获取分页导航栏的标签
		getXidadaChannel();
		return view;
	}
	/**
	 * @param url
	 * @return 缓存文件，不存在时为null
	 */
	private File getFile(String url) {
		// Looks the cache up by the same key string used when writing; a File that does not exist
		// is turned into null so callers can branch on null.
		File file = MyApplication.getInstance().fileCache.getFile(url);
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/*从本地加载数据*/
	private void getCache(File file) {
		String data;
		JSONArray response = null;
		try {
			data = FileUtils.readTextFile(file);
			try {
				response = new JSONArray(data);
			} catch (JSONException e) {
				e.printStackTrace();
				// a cache that doesn't parse is dropped and the channels are asked again
				file.delete();
				getXidadaChannel();
				return;
			}
			Log.i(TAG, "xidada_channel"+response.toString());
			// Posting the array rather than parsing here keeps the cached result on the same route
			// as a network result.
			Message msg = Message.obtain(handler);
			msg.what = 0;
			msg.obj = response;
			msg.sendToTarget();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析jsonArray数据，读取sortId，newsType，sortName，生成频道列表并保存到MyApplication
	 */
	@SuppressWarnings("unchecked")
	private void parseData(JSONArray response) {
		int length = response.length();
		ArrayList<ChannelItem> channelList = new ArrayList<ChannelItem>();
		// Each element is read on its own; a JSONException skips only that channel, and an empty
		// array gives an empty list, which the adapter reports as zero pages. The last two
		// ChannelItem arguments are always -1.
		for (int i = 0; i < length; i++) {
			try {
				JSONObject temp;
				temp = (JSONObject) response.get(i);
				int newsType = (Integer) (temp.get("newsType"));
				int sortId = (Integer) (temp.get("sortId"));
				String sortName = (String) temp.get("sortName");
				channelList.add(new ChannelItem(sortId, newsType, sortName, -1, -1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		MyApplication.getInstance().setXidadalist(channelList);
	}

	/** 获取顶部靓达分类信息 **/
	private void getXidadaChannel() {
		
		// Hidden at the start of every attempt; only the error listener shows it again.
		reRequst.setVisibility(View.GONE);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("type", "xdd");
		mMap.put("g", "0");
		// The key matches the one written on success, so after one good reply later calls read the
		// file and send no request.
		if (getFile("MyApplication.getInstance().INDEX_V1?g=0&type=xdd") != null) {
			getCache(getFile("MyApplication.getInstance().INDEX_V1?g=0&type=xdd"));
		} else {
			Response.Listener<JSONArray> responseListener = new Response.Listener<JSONArray>() {
				public void onResponse(JSONArray response) {
					try {
						// A failed cache write is only logged; the response is still delivered to
						// the handler.
						FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile("MyApplication.getInstance().INDEX_V1?g=0&type=xdd"), response.toString());
					} catch (IOException e) {
						e.printStackTrace();
					}
					Log.i(TAG, "xidada_channel" + response.toString());
					Message msg = Message.obtain(handler);
					msg.what = 0;
					msg.obj = response;
					msg.sendToTarget();
				}
			};
			// On failure no message is posted, so the tabs stay as they were and the retry view
			// becomes the way to try again.
			Response.ErrorListener errorListener = new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					Log.i(TAG, error.toString());
					reRequst.setVisibility(View.VISIBLE);
					Toast.makeText(MyApplication.getInstance(), "网络繁忙，请稍后再试。", Toast.LENGTH_LONG).show();
				}
			};
			JsonArrayPostRequest jsArrayPostRq = new JsonArrayPostRequest(MyApplication.getInstance().INDEX_V1, responseListener, errorListener, mMap);
			// Tagging with the fragment lets onDestroyView cancel this request if it is still
			// pending.
			jsArrayPostRq.setTag(this);
			this.rQueue.add(jsArrayPostRq);
		}
	}

	// the channels are asked again with the next view
	public void onDestroyView() {
		super.onDestroyView();
		if (rQueue != null) {
			rQueue.cancelAll(this);
		}
	}


	
	/**
	 * Supplies one tab label and one XidadaView page per ChannelItem, by position in itemList.
	 */
	private class MyViewpagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		private ArrayList<ChannelItem> itemList;
		/**
		 * 构造函数
		 */
		public MyViewpagerAdapter(FragmentManager fragmentManager, ArrayList<ChannelItem> itemList) {
			super(fragmentManager);
			this.itemList = itemList;
			layoutInflater = LayoutInflater.from(context);
		}
		public String getItemName(int position) {
			return itemList.get(position).getName();
		}
		private LayoutInflater layoutInflater;

		/**
		 * The old list object is emptied before the field points at items, so anything else
		 * holding that same object sees it empty.
		 */
		public void setItemList(ArrayList<ChannelItem> items) {
			itemList.clear();
			itemList = items;
		}

		@Override
		public int getCount() {
			// A null list counts as zero pages rather than throwing.
			return itemList == null ? 0 : itemList.size();
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// A recycled tab view is reused and only relabelled; the root of tab_top is cast to
			// TextView, so it must stay a TextView.
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(itemList.get(position).getName());
			textView.setPadding(30, 0, 30, 0);
			return convertView;// 根据当前position加载控件，作为左侧停靠滚动条的标签
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			//把新闻分类的id和名称传到子页面
			Bundle data = new Bundle();
			data.putInt("sortId", itemList.get(position).getId());
			data.putInt("newsType", itemList.get(position).getNewsType());
			data.putString("sortName", itemList.get(position).getName());
			data.putInt("position", position);
			Fragment fragment = new XidadaView();
			fragment.setArguments(data);
			return fragment;
		}

	}
}
