/*
 * Loads the list of news channels, stores it in a local table and shows the selected ones as a
 * scrolling tab strip over a pager of XidadaView pages. onCreateView starts getLhtxChannel, which
 * reads a cached copy of the channel array if its file exists and otherwise posts a Volley request
 * and writes the reply to that file. Both paths post message 0 to the handler, which runs
 * parseData and then builds the tabs from the rows getBList reads. refresh rebuilds the tabs from
 * the table later, and onClick opens ChannelActivity or retries the load.
 */
package com.torvitix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.torvitix.MyApplication;
import com.torvitix.dragitem.ChannelActivity;
import com.torvitix.dragitem.ChannelItem;
import com.torvitix.dragitem.DBUtil;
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

@SuppressLint("DefaultLocale")
public class BFragment extends Fragment implements View.OnClickListener {
	protected static final String TAG = "BFragment";
	
	// 频道布局
		private ViewPager viewPager;
		private ScrollIndicatorView indicator;
		private MyViewpagerAdapter adapter;
		private Context context;
		private IndicatorViewPager indicatorViewPager;
		/**
		 * Created in onAttach, stopped in onDetach, and used in onDestroyView to cancel requests
		 * tagged with this fragment.
		 */
		private RequestQueue rQueue;
		private OnTransitionTextListener textListener;
		private DBUtil util;
		private SharedPreferences mPreferences;
		/**
		 * Retry view: hidden when each channel load starts, shown by the request's error listener,
		 * and a click on it runs getLhtxChannel again.
		 */
		private View reRequst;
		
		
		@Override
		public void onAttach(Activity activity) {
			context=activity;
			rQueue = Volley.newRequestQueue(context);
			
			util=DBUtil.getInstance(context);
			
			//SharedPreferences
			mPreferences=PreferenceManager.getDefaultSharedPreferences(context);
			super.onAttach(activity);
		}

		@Override
		public void onDetach() {
			// the queue made at attach stops at detach
			rQueue.stop();
			super.onDetach();
		}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_fragmnet_content, container,
				false);
		indicator = (ScrollIndicatorView) view
				.findViewById(R.id.moretb_indicator);
		ImageButton bt_tab_more = (ImageButton) view.findViewById(R.id.bt_tab_more);
		bt_tab_more.setVisibility(View.VISIBLE);
		bt_tab_more.setOnClickListener(this);
		reRequst=view.findViewById(R.id.reRequset);
		reRequst.setOnClickListener(this);
		viewPager = (ViewPager) view.findViewById(R.id.pager);

		ColorBar scrollBar = new ColorBar(getActivity(),
				getResources().getColor(R.color.tab_top_text_red), 5);
		indicator.setScrollBar(scrollBar);
		// 设置切换文字的颜色渐变
		int selectColorId = R.color.tab_top_text_red;
		int unSelectColorId = R.color.tab_top_text_black;
		textListener = new OnTransitionTextListener().setColorId(getActivity(),
				selectColorId, unSelectColorId);
		indicator.setOnTransitionListener(textListener);

		// The load starts on every view creation, and the tabs exist only after message 0 has been
		// handled.
		getLhtxChannel();
		return view;
	}
	    
	    /**
		 * @param response
		 *            分析JSON格式的栏目数据
		 */
		private void parseData(JSONArray response) {
			

			
			try {
				// Incremented once per array entry whatever branch runs, so cum always equals i.
				int cum = 0;
				// 判断Prefrence中是否已经取过数据
				Boolean first = mPreferences.getBoolean("FirstGetTabTitle", false);
				int length = response.length();
				for (int i = 0; i < length; i++) {
					JSONObject temp = (JSONObject) response.get(i);
					// The casts unbox the values, so each one must arrive as a JSON integer; a
					// different type throws ClassCastException, which the JSONException catch does
					// not take.
					int newsType = (int) temp.get("newsType");
					int sortId = (int) temp.get("sortId");
					String sortName = (String) temp.get("sortName");
					// a row a stopped first run already inserted is not inserted again
					if (!first && !util.selectOne(sortName)) {
						// On the first run only entries 0 to 5 become selected tabs, with orderId
						// equal to their index.
						if (cum < 6) {
							ContentValues values = new ContentValues();
							values.put("name", sortName);
							values.put("id", sortId);
							values.put("newsType", newsType);
							values.put("orderId", i);
							values.put("selected", 1);
							util.insertData(values);
							Log.i(TAG, "cum==" + cum);
						} else {
							ContentValues values = new ContentValues();
							values.put("newsType", newsType);
							values.put("name", sortName);
							values.put("id", sortId);
							// Later entries are stored unselected with orderId shifted down by
							// nine, so the entry at index 10 gets orderId 1 and the one at index 6
							// gets -3.
							values.put("orderId", i - 9);
							values.put("selected", 0);
							util.insertData(values);
						}
					} else {
						// 第一次请求之后，存储
						if (!util.selectOne(sortName)) {
							ContentValues values = new ContentValues();
							values.put("newsType", newsType);
							values.put("name", sortName);
							values.put("id", sortId);
							// Names the table does not have yet are added unselected and without
							// an orderId, so they appear only after the user picks them in
							// ChannelActivity.
							values.put("selected", 0);
							util.insertData(values);
						}
	
					}
					cum++;
				}
				// The flag is written only after the whole loop. A JSONException skips this write,
				// so the next parse takes the first-run branch again for the rows not yet inserted.
				if(!first){
				SharedPreferences.Editor mEditor=mPreferences.edit();
				mEditor.putBoolean("FirstGetTabTitle", true);
				mEditor.commit();
				}	
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Set even when parsing stopped on a JSONException.
			MyApplication.getInstance().fistGet=true;

		}

		/**
		 * Returns the cache file for the URL, or null when no file has been written for it.
		 */
		private File getFile(String url) {
			File f=MyApplication.getInstance().fileCache.getFile(url);
			if(!f.exists()){
				f=null;
			}
			return f;
		}

		private void getCache(File f) {
			try {
				// An IOException while reading ends the load with no message, no request and no
				// retry view.
				String data=FileUtils.readTextFile(f);		
				JSONArray obj=null;
				try {
					obj=new JSONArray(data);
				} catch (JSONException e) {
					e.printStackTrace();
					// a cache that doesn't parse is dropped and the channels are asked again
					f.delete();
					getLhtxChannel();
					return;
				}
				Log.i(TAG, "xidada_channel"+obj.toString());
				// The cache path and the network path both hand the array to the handler as
				// message 0, so parsing and tab building run in one place.
				Message msg=Message.obtain(handler);
				msg.what=0;
				msg.obj=obj;
				msg.sendToTarget();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// 获取频道
		public void getLhtxChannel() {
			String liuhetixiuURL;
			reRequst.setVisibility(View.GONE);
			liuhetixiuURL="http://feeds.example/client/indexV1.html";
			Map<String, String> mMap = new HashMap<String, String>();
			mMap.put("g", "0");
			// A cache file found here stops the network request, so while the file exists the
			// channel list is never fetched again.
			if(getFile(liuhetixiuURL)!=null){
				getCache(getFile(liuhetixiuURL));
			}else{
			JsonArrayPostRequest jsArrayPostRq = new JsonArrayPostRequest(
					liuhetixiuURL, new Response.Listener<JSONArray>() {
						@Override
						public void onResponse(JSONArray response) {
							try {
								// The reply is written to the cache before it is posted, so later
								// views take the getCache path.
								FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile
										("http://feeds.example/client/indexV1.html"), response.toString());
							} catch (IOException e) {
								e.printStackTrace();
							}
							Message msg=Message.obtain(handler);
							msg.what=0;
							msg.obj=response;
							msg.sendToTarget();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Log.i(TAG, error.toString());
							reRequst.setVisibility(View.VISIBLE);
							Toast.makeText(MyApplication.getInstance(), "网络繁忙，请稍后再试。",
									Toast.LENGTH_LONG).show();
						}
					}, mMap);
			// The fragment is the tag so that onDestroyView can cancel just this request.
			jsArrayPostRq.setTag(this);
			rQueue.add(jsArrayPostRq);
			}
		}

		@SuppressLint("HandlerLeak")
		private Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					JSONArray response=(JSONArray)msg.obj;
					// parseData runs first so the rows it inserts are already in the table when
					// getBList reads it.
					parseData(response);
					
					// Every message 0 makes a new IndicatorViewPager and adapter, replacing any
					// set up before.
					indicatorViewPager = new IndicatorViewPager(
							indicator, viewPager);
					indicatorViewPager.setPageCanScroll(true);
					ArrayList<ChannelItem> channelList=getBList();							
					adapter = new MyViewpagerAdapter( getChildFragmentManager(),
							channelList);
					indicatorViewPager.setAdapter(adapter);
					break;

				default:
					break;
				}
			}
		};


		// 刷新频道
		public void refresh() {
			// Before message 0 has been handled, adapter and indicatorViewPager are still null: the
			// tabs are then built from the table when the channels arrive. Both the tab strip and
			// the pager go back to the first tab.
			if (adapter == null) {
				return;
			}
			ArrayList  <ChannelItem> channelList  =getBList();
			adapter.setList(channelList);
			indicatorViewPager.getAdapter().notifyDataSetChanged();
			indicatorViewPager.getIndicatorView().setCurrentItem(0, false);
			indicatorViewPager.getViewPager().setCurrentItem(0, false);
		}

		@SuppressWarnings("deprecation")
		private ArrayList  <ChannelItem> getBList(){
			ArrayList  <ChannelItem> tabList = new ArrayList <ChannelItem>();
			// Reads only rows whose selected column is 1; the column list is a single string
			// naming id, name and newsType.
			Cursor cursor = DBUtil.getInstance(context).selectData(
					new String[] { "id,name,newsType" }, "selected like ?", new String[] { "1" }, null, null,
					null);
			while(cursor.moveToNext()){
				int id=cursor.getInt(cursor.getColumnIndex("id"));
				String name=cursor.getString(cursor.getColumnIndex("name"));
				int newsType=cursor.getInt(cursor.getColumnIndex("newsType"));
				// The two -1 values are passed as they stand for every tab.
				ChannelItem item=new ChannelItem(id,newsType,name,-1, -1);
				tabList.add(item);
			}
			cursor.close();
			return tabList;
		}
		
	// 适配器
	private class MyViewpagerAdapter extends
			IndicatorViewPager.IndicatorFragmentPagerAdapter {
		/**
		 * Holds the tab channels in the order getBList returned them; positions index straight
		 * into it.
		 */
		private ArrayList<ChannelItem> mList;
		private LayoutInflater layoutInflater;

		public MyViewpagerAdapter(FragmentManager fragmentManager,
				ArrayList<ChannelItem> mList) {
			super(fragmentManager);
			this.mList = mList;
			layoutInflater = LayoutInflater.from(context);
		}
		
		//返回栏目名字
		public String getItemName(int position){			
			return mList.get(position).getName();			
		}

		public void setList(ArrayList<ChannelItem> list) {
			// The list given to the constructor is emptied before the reference is swapped for the
			// new one.
			mList.clear();
			mList = list;
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				// Recycled views are reused as they are, so the tab_top layout root must be a
				// TextView for the cast below.
				convertView = layoutInflater.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(mList.get(position).getName());
			textView.setPadding(30, 0, 30, 0);
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			Bundle data = new Bundle();
			// Each page gets the channel's id, type, name and its tab position as arguments.
			data.putInt("sortId", mList.get(position).getId());
			data.putInt("newsType", mList.get(position).getNewsType());
			data.putString("sortName", mList.get(position).getName());
			data.putInt("position", position);
			Fragment newFragment = new XidadaView();
			newFragment.setArguments(data);							
			return newFragment;
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_tab_more:
			Intent intent = new Intent();
			intent.setClass(context, ChannelActivity.class);
			// Started from the host activity, so the result with request code 1 goes to the
			// activity, not to this fragment.
			getActivity().startActivityForResult(intent, 1);
			break;
		case R.id.reRequset:
			getLhtxChannel();
			break;
		default:
			break;
		}
		
	}
	
	 @Override
	    public void onDestroyView() {
	         super.onDestroyView();
	        if (rQueue != null) {
	            // This cancels the channel request, which the next view asks again.
	            rQueue.cancelAll(this);
	        }
	    }

}
