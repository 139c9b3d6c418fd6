/*
 * Hosts the app's main screen: a title bar, a five-entry left drawer menu and a two-button radio
 * group that shows one of two fragment containers. On creation it queues an update check and a
 * sub-account request on a Volley queue. Both replies are handed to the main-thread handler, which
 * either offers a download dialog or saves the account fields into Preferences2Call and then
 * starts VoIP registration. The onshowing flag mirrors the drawer state and is shared by the menu
 * button, the back key, the first drawer entry and showDrawer, which opens the drawer once on
 * first launch.
 */
package com.torvitix.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.hisun.phone.core.voice.CCPCall;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.baokanzazhi.BaokanZazhiActivity;
import com.torvitix.utils.JsonObjectPostRequest;
import com.torvitix.utils.Update;
import com.torvitix.voip.MyHelper;
import com.torvitix.voip.Preferences2Call;
import com.torvitix.voip.httputil.UpDataUtil;
import com.voice.demo.contacts.utils.FlyUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAtivity extends FragmentActivity implements View.OnClickListener {

	protected String TAG = "MainActivity";

	/**
	 * Changed only by the menu button, the back key, the first drawer entry and showDrawer;
	 * nothing else in this class updates it.
	 */
	private Boolean onshowing = false;// 菜单栏是否打开

	private ImageButton drawer_menu;

	private DrawerLayout mDrawerLayout;

	private ListView mMenuListView;

	private RelativeLayout rl_title_layout;

	/**
	 * 0 while radio0 is checked and 1 while radio1 is checked; copied into MyApplication on every
	 * switch.
	 */
	private int TYPE = 0;

	private RadioButton radio0;

	private RadioButton radio1;

	/**
	 * Created in checkUpdate, which onCreate calls before getVoipAccount, so the null check there
	 * finds this queue and reuses it.
	 */
	private RequestQueue rQueue;

	/**
	 * Starts at 0, so the first back press always shows the exit toast.
	 */
	private long mExitTime; // 记录退出时间

	private SharedPreferences mPreferences;

	/**
	 * Created in getVoipAccount; handler case 0 writes into it, so that request must be sent
	 * first.
	 */
	private Preferences2Call preferences;// 保存voip账号时要用到

	private String UPDATE_URL = "https://api.example/client/getNewClientVersion.html";

	/**
	 * Built while the activity is constructed on the main thread, so messages are handled there;
	 * what 0 carries the sub-account reply and what 2 carries the update reply.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				JSONObject response = (JSONObject) msg.obj;
				// 获取用户数据

				mParseData(response);
				// Runs after mParseData even when parsing threw and nothing was saved.
				registerVoipIfNeeded();
				break;
			case 2:
				JSONObject data = (JSONObject) msg.obj;
				try {
					// A missing "status" or "url" throws and is caught below, so a malformed reply
					// shows no dialog; any status other than "success" also shows none.
					String status = data.getString("status");
					if ("success".equals(status)) {
						String update_url = data.getString("url");
						DownApkManager dk = new DownApkManager(MainAtivity.this, update_url);
						dk.showNoticeDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Does nothing once CCPCall reports initialized; otherwise each registration callback calls
	 * this method again, which retries until initialization succeeds.
	 */
	public void registerVoipIfNeeded() {
		if (!CCPCall.isInitialized()) {

			MyHelper.getInstance().registerCCP(new MyHelper.RegistCallBack() {

				@Override
				public void onRegistResult(int reason, String msg) {
					Log.d(TAG, "reason==" + reason + ",,msg==" + msg.toString());
					registerVoipIfNeeded();
				}
			});
		}
	}

	/**
	 * All six reads happen before any setter runs, so a missing or mistyped field throws first and
	 * leaves every stored value unchanged.
	 */
	private void mParseData(JSONObject response) {

		try {
			JSONObject jsond = response.getJSONObject("data");
			int muId = jsond.getInt("muId");
			String subAccountId = jsond.getString("subAccountId");
			String subToken = jsond.getString("subToken");
			String voipAccount = jsond.getString("voipAccount");
			String voipPwd = jsond.getString("voipPwd");
			int time = jsond.getInt("totalCallTime");
			preferences.setmuId(muId);
			preferences.setVoipId(voipAccount);
			preferences.setVoipPwd(voipPwd);
			preferences.setsubId(subAccountId);
			preferences.setsubPwd(subToken);
			preferences.setCallTime(time);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause to time each visible session.
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	/**
	 * 第一次安装时显示drawer
	 */
	private void showDrawer() {

		// "justFirst" defaults to false, so only the first run writes true and opens the drawer;
		// commit writes synchronously before the drawer opens.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(MainAtivity.this);
		Boolean first = mPreferences.getBoolean("justFirst", false);

		if (!first) {
			SharedPreferences.Editor editor = mPreferences.edit();
			editor.putBoolean("justFirst", true);
			editor.commit();

			mDrawerLayout.openDrawer(Gravity.LEFT);
			// Set so that the next back press or menu-button press closes the drawer instead of
			// opening it.
			onshowing = true;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		// checkUpdate must run first because it creates rQueue, which getVoipAccount then reuses.
		checkUpdate();
		initView();

		getVoipAccount();

		// Zero delay still defers showDrawer until onCreate has returned and the current message
		// is done.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showDrawer();
			}

		}, 0);

	}

	private void getVoipAccount() {
		Context context = getApplicationContext();
		// The UpDataUtil instance is built with the application context and not kept.
		new UpDataUtil(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("ct", String.valueOf(700));
		// May be null; the key is then left out of the POST map, while the logged URL shows
		// "null".
		String mobileDeviceId = getIdentification();
		if (mobileDeviceId != null) {
			map.put("mobileDeviceId", mobileDeviceId);
		}
		preferences = new Preferences2Call(this);
		// Read through a static getter after the Preferences2Call instance exists; sent as a
		// string in the map.
		long muId = Preferences2Call.getmuId();
		map.put("muId", String.valueOf(muId));

		/**
		 * GET 路径
		 */
		String subaccount_url = "http://api.example/client/getSubAccount.html" + "?muId=" + muId
				+ "&mobileDeviceId=" + mobileDeviceId + "&ct=700";
		// The URL is built only for this log line; the request below posts the map to the bare
		// address.
		Log.i(TAG, subaccount_url);

		if (rQueue == null) {
			rQueue = Volley.newRequestQueue(this);
		}
		Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Log.i(TAG, "subaccount response received");
				// Message.obtain(handler) sets the target, so sendToTarget delivers the reply to
				// the handler on the main thread.
				Message msg = Message.obtain(handler);
				msg.what = 0;
				msg.obj = response;
				msg.sendToTarget();

			}

		};
		// A failed request sends no message, so stored account values stay as they were and
		// registration is not started from here.
		Response.ErrorListener errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		JsonObjectPostRequest subAccountRequest = new JsonObjectPostRequest("http://api.example/client/getSubAccount.html",
				successListener, errorListener, map);
		rQueue.add(subAccountRequest);
	}

	/**
	 * 获取设备标识：优先设备ID，其次ANDROID_ID，最后MAC地址
	 */
	public String getIdentification() {
		TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String DEVICE_ID = manager.getDeviceId();
		String ANDROID_ID = Settings.System.getString(getContentResolver(), "android_id");
		String Mac = getMac();
		String Identification = null;
		// Only prints the value; the choice is made by the chain below.
		if ("000000000000000".equals(DEVICE_ID)) {
			System.out.println("DEVICE_ID的值为:" + DEVICE_ID);
		}
		// First match wins: for example DEVICE_ID null and ANDROID_ID "abc" gives "abc", and
		// DEVICE_ID "123" gives "123" whatever the others hold; when every branch fails, null is
		// returned.
		if ("000000000000000".equals(DEVICE_ID) && ANDROID_ID != null && ANDROID_ID.endsWith("9774d56d682e549c")
				&& Mac == null) {
			Identification = null;
		} else if (!TextUtils.isEmpty(DEVICE_ID) && !"000000000000000".equals(DEVICE_ID)) {
			Identification = DEVICE_ID;
		} else if (ANDROID_ID != null && !ANDROID_ID.endsWith("9774d56d682e549c")) {
			Identification = ANDROID_ID;
		} else if (Mac != null) {
			Identification = Mac;
		}
		return Identification;
	}

	/**
	 * 获取WIFI的MAC地址（去掉冒号）
	 */
	String getMac() {
		String macAddress = null;
		try {
			WifiManager wifiMgr = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (wifiMgr == null ? null : wifiMgr.getConnectionInfo());
			if (info != null && !TextUtils.isEmpty(info.getMacAddress())) {
				// For example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff"; an empty address or
				// missing connection info leaves null.
				macAddress = info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}

	/**
	 * 检查更新版本
	 */
	private void checkUpdate() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("ct", "700");
		// The current version name is posted with ct=700, and the reply's status decides whether
		// handler case 2 offers a download.
		String ver = Update.getVersionName(this);
		mMap.put("version", ver);
		// Replaces any existing queue; getVoipAccount relies on this assignment.
		rQueue = Volley.newRequestQueue(this);
		JsonObjectPostRequest objectP = new JsonObjectPostRequest(UPDATE_URL, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				Message msg = Message.obtain(handler);
				msg.what = 2;
				msg.obj = response;
				msg.sendToTarget();
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, error.toString());
			}
		}, mMap);
		rQueue.add(objectP);
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		rl_title_layout = (RelativeLayout) findViewById(R.id.rl_title_layout);
		drawer_menu = (ImageButton) findViewById(R.id.drawer_menu);
		drawer_menu.setOnClickListener(this);
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		mMenuListView = (ListView) findViewById(R.id.left_drawer);
		mMenuListView.setAdapter(new DrawerAdapter(this));
		mMenuListView.setOnItemClickListener(new DrawerItemClickListener());

		RadioGroup radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		radio0 = (RadioButton) findViewById(R.id.radio0);
		// Checked before the listener is attached, so this initial check does not fire it and
		// MyApplication is not told TYPE 0 here.
		radio0.setChecked(true);
		radio1 = (RadioButton) findViewById(R.id.radio1);
		// 为下面radiogroup设置点击监听，是对两个片段时间的切换
		radioGroup1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				if (radio0.getId() == checkedId) {
					TYPE = 0;
					MyApplication.getInstance().setTYPE(TYPE);
					// Each branch swaps the group and title backgrounds and shows exactly one of
					// fragment_a or fragment_b.
					findViewById(R.id.radioGroup1).setBackgroundResource(R.drawable.white);
					rl_title_layout.setBackgroundResource(R.drawable.red_title_bg);
					findViewById(R.id.fragment_b).setVisibility(View.GONE);
					findViewById(R.id.fragment_a).setVisibility(View.VISIBLE);

				} else if (radio1.getId() == checkedId) {
					TYPE = 1;
					MyApplication.getInstance().setTYPE(TYPE);
					findViewById(R.id.radioGroup1).setBackgroundResource(R.drawable.white_);
					rl_title_layout.setBackgroundResource(R.drawable.white_title_bg);
					findViewById(R.id.fragment_a).setVisibility(View.GONE);
					findViewById(R.id.fragment_b).setVisibility(View.VISIBLE);

				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Refreshes the fragment in b_frag on every result, whatever the request and result codes.
		BFragment frag = (BFragment) getSupportFragmentManager().findFragmentById(R.id.b_frag);

		frag.refresh();

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Opens or closes the drawer according to onshowing and then flips the flag.
		switch (v.getId()) {
		case R.id.drawer_menu:
			if (!onshowing) {
				mDrawerLayout.openDrawer(mMenuListView);
				onshowing = true;
			} else {
				mDrawerLayout.closeDrawer(mMenuListView);
				onshowing = false;
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back and menu presses return true as handled; other keys return whatever super returns.
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {

			if (onshowing) {
				mDrawerLayout.closeDrawer(mMenuListView);
				onshowing = false;
			} else if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// isRunning is cleared before finish so MyApplication no longer reports the app as
				// running.
				MyApplication.getInstance().isRunning = false;
				finish();
			}

			break;
		}
		// The menu key is consumed and does nothing.
		case KeyEvent.KEYCODE_MENU: {

			break;
		}

		default: {
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		}
		return flag;
	}

	/**
	 * 侧边栏的点击事件
	 */
	private class DrawerItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow DrawerAdapter's order: 0 closes the drawer and keeps onshowing in
			// step, while 1 to 4 pass their target class to FlyUtil.intentForward.
			switch (position) {
			case 0:
				mDrawerLayout.closeDrawer(mMenuListView);
				onshowing = false;
				break;
			case 1:
				FlyUtil.intentForward(MainAtivity.this, BaokanZazhiActivity.class);

				break;
			case 2:
				FlyUtil.intentForward(MainAtivity.this, BooksActivity.class);
				break;
			case 3:
				FlyUtil.intentForward(MainAtivity.this, AccountActivity.class);
				break;
			case 4:
				FlyUtil.intentForward(MainAtivity.this, DialActivity.class);
				break;
			}

		}

	}

	/**
	 * 侧边栏的适配器
	 */
	private class DrawerAdapter extends BaseAdapter {

		private Context context;

		DrawerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Fixed at five; the cases in getView and onItemClick must cover the same positions.
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(context, R.layout.drawer_list_item, null);
			ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_menu_bg);
			TextView tv_text = (TextView) view.findViewById(R.id.tv_menu_title);

			switch (position) {
			case 0:
				iv_bg.setBackgroundResource(R.drawable.news);
				tv_text.setText("新闻");
				break;
			case 1:
				iv_bg.setBackgroundResource(R.drawable.newspaper);
				tv_text.setText("报刊杂志");
				break;
			case 2:
				iv_bg.setBackgroundResource(R.drawable.book);
				tv_text.setText("书籍小说");
				break;
			case 3:
				iv_bg.setBackgroundResource(R.drawable.set);
				tv_text.setText("设置");
				break;
			case 4:
				iv_bg.setBackgroundResource(R.drawable.dial);
				tv_text.setText("拨号");
				break;

			}
			return view;
		}

	}

	@Override
	protected void onDestroy() {
		// MobclickAgent.onKillProcess runs before super.onDestroy.
		MobclickAgent.onKillProcess(this);
		mPreferences = null;
		super.onDestroy();
	}

}
