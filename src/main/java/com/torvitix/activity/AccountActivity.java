/*
 * Builds the account screen: it shows the cache size with a clear action, checks for a newer app
 * version and opens the collected-items and about screens. The update check posts ct and the
 * current version name through Volley; the reply is sent to the handler with what 1. A success
 * status opens a DownApkManager notice dialog with the returned url, any other status shows an
 * up-to-date toast. Analytics sessions are paired in onResume and onPause.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.utils.JsonObjectPostRequest;
import com.torvitix.utils.Update;
import com.voice.demo.contacts.utils.FlyUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountActivity extends Activity implements View.OnClickListener{
	private ImageButton bt_accont_back;
	private TextView tv_update;
	private TextView tv_mcollect;
	private TextView clear_cache;
	private TextView about_us;
	//版本更新url
	private String UPDATE_URL = "https://news.example/client/getNewClientVersion.html";
	private RequestQueue rQueue;
	/**
	 * Only what 1 is handled. A reply missing status, or a success without url, throws
	 * JSONException, which is printed and shows no toast.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			JSONObject mJSON = null;
			switch (msg.what) {
			case 1:
				mJSON = (JSONObject) msg.obj;
				try {
					String status = mJSON.getString("status");
					if("success".equals(status)){
						String update_url = mJSON.getString("url");
						Toast.makeText(AccountActivity.this, "发现新版本", Toast.LENGTH_SHORT).show();
						DownApkManager dk = new DownApkManager(AccountActivity.this,update_url);
						dk.showNoticeDialog();
					}else{
						Toast.makeText(AccountActivity.this, "目前是最新版本", Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_account);
		initview();
		
		PushAgent mPushAgent = PushAgent.getInstance(this);
   	   mPushAgent.onAppStart();
	}
	
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	}
	
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
	/**
	 * 
	 * 功能描述：初始化
	 * 
	 */
	private void initview() {	
		//获取缓存大小
		long dirsize = MyApplication.getInstance().fileCache.getDirSize(MyApplication.getInstance().fileCache.getFile());
		String size = FormetFileSize(dirsize);
		// FormetFileSize(0) yields ".00B", because the "#.00" pattern drops the zero before the
		// point, so an empty cache is shown as "0KB" instead.
		if(dirsize == 0){
			size = "0KB";
		}
		
		bt_accont_back = (ImageButton) this.findViewById(R.id.bt_accont_back);
		bt_accont_back.setOnClickListener(this);
		tv_mcollect = (TextView) this.findViewById(R.id.tv_mcollect);
		tv_mcollect.setOnClickListener(this);
		
		clear_cache = (TextView) this.findViewById(R.id.clear_cache);
		clear_cache.setText("　清除缓存　　"+size);
		clear_cache.setOnClickListener(this);
		tv_update = (TextView) this.findViewById(R.id.tv_update);
		tv_update.setOnClickListener(this);
		
		about_us = (TextView) this.findViewById(R.id.about_us);
		about_us.setOnClickListener(this);
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {	
		case R.id.bt_accont_back:
			this.finish();
			break;
		case R.id.tv_update:
			checkUpdate();
			break;
		case R.id.tv_mcollect:
			FlyUtil.intentForward(AccountActivity.this, MyCollectedActivity.class);
			break;
		case R.id.clear_cache:
			// The label is set to 0KB directly rather than measuring the directory again.
			MyApplication.getInstance().fileCache.clear();
			clear_cache.setText("　清除缓存　　0KB");
			break;
		case R.id.about_us:
			FlyUtil.intentForward(AccountActivity.this, AboutUsActivity.class);
			break;
		}
	}

	/**
	 * 功能描述：版本更新
	 * 
	 */
	private void checkUpdate(){	
		//获取版本号
		String version = Update.getVersionName(AccountActivity.this);
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("ct","700");
		mMap.put("version", version);
		// Every check builds a new request queue.
		rQueue = Volley.newRequestQueue(AccountActivity.this);
		Log.i("update", UPDATE_URL+"?ct=700&version="+ version);
		JsonObjectPostRequest objectP = new JsonObjectPostRequest(UPDATE_URL,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						Message msg = Message.obtain(handler);
						msg.what = 1;
						msg.obj = response;
						msg.sendToTarget();
					}
				}, 
				new Response.ErrorListener() {
					public void onErrorResponse(VolleyError error) {
						Log.i("AccountActivity",error.toString());
						Toast.makeText(MyApplication.getInstance(),"网络不稳定，请稍后重试",Toast.LENGTH_LONG).show();
					}
				}, mMap);
		rQueue.add(objectP);
		
	}
	//格式化大小
	 public String FormetFileSize(long fileS) {
		    // Picks the largest unit below the next threshold; for example 1536 bytes is under
		    // 1048576, so it becomes 1536 / 1024 = 1.5 and is formatted as "1.50K".
		    DecimalFormat df = new DecimalFormat("#.00"); 
		    String fileSizeString = "";
		    // Thresholds are 1024, 1024² and 1024³ bytes; the suffixes are B, K, M and G, always
		    // with two decimals.
		    if (fileS < 1024){ 
		        fileSizeString = df.format((double) fileS) + "B";
		    } else if (fileS < 1048576){ 
		        fileSizeString = df.format((double) fileS / 1024) + "K";
		    } else if (fileS < 1073741824){ 
		        fileSizeString = df.format((double) fileS / 1048576) + "M";
		    } else { 
		        fileSizeString = df.format((double) fileS / 1073741824) + "G"; 
		    } 
		    return fileSizeString; 

		}; 

}
