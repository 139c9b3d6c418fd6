/*
 * Starts the process-wide services when the app launches: the speech SDK, a file cache, the image
 * loader, push-click handling, the database, a storage directory, saved settings, the voice file
 * store and a rotate animation. Screen data, ad data, ids and contacts live in static and instance
 * fields with plain getters and setters, so screens share them through getInstance. Helpers build
 * a device user-agent string, show toasts, place phone calls and read or write one named
 * preferences file.
 */
package com.torvitix;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.hisun.phone.core.voice.Build;
import com.hisun.phone.core.voice.util.Log4Util;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.torvitix.activity.DetailsActivity;
import com.torvitix.beans.AdvContent;
import com.torvitix.beans.AdvData;
import com.torvitix.beans.AdvExtend;
import com.torvitix.datebase.DataSharedPreferences;
import com.torvitix.datebase.Database;
import com.torvitix.dragitem.ChannelItem;
import com.torvitix.dragitem.SQLHelper;
import com.torvitix.utils.FileCache;
import com.torvitix.utils.Options;
import com.torvitix.utils.Utils;
import com.torvitix.voip.CCPUtil;
import com.voice.demo.contacts.model.ContactBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	public static final String TAG = "NewsApplication";
	public static final String BASE_URL = "http://n.newsclient.example";
    public static final String PIC_URL ="http://www.newspics.example";
	/**
	 * Request paths are built by appending to BASE_URL, so changing BASE_URL moves every endpoint
	 * built from it.
	 */
	public static final String TAB_URL = BASE_URL
			+ "/mobileclient/getNewses.html";
	public static final String ADV_TAB_URL = "http://ads.adserver.example/client5/getAdvsV5.html";
	public static final String ABOUT = BASE_URL
			+ "/mobileclient/getNewses.html?sortId=78&newsType=0";
    public static final String GETSUBACCOUNT_URL = BASE_URL
            + "/mobileclient/getSubAccount.html";
    public static final String INDEX_V1 = BASE_URL + "/mobileclient/indexV1.html";
    public static final String ADV_ONE_URL = "http://ads.adserver.example/client5/getAdv.html";
    public static final String ONE_NEWS_URL =BASE_URL+"/mobileclient/getNews.html";
    public static final String UPDATE_URL = BASE_URL + "/mobileclient/getNewClientVersion.html";

	/**
	 * Intent keys and values that select a dialling mode.
	 */
	public static final String VALUE_DIAL_MODE = "mode";
	public static final String VALUE_DIAL_MODE_DIRECT = "direct_talk";
	public static final String VALUE_DIAL_MODE_BACK = "back_talk";
	public static final String VALUE_DIAL_MODE_FREE = "voip_talk";
	public static final String VALUE_DIAL_VOIP_INPUT = "VoIPInput";

	public static boolean fistGet = false;

	public static String uid = "1168816";
	public static String mid = "0";
	public static String miid = "0";

	public static String title = "掌上新闻";
	public static String gzip = "0";
	public static int edition_width = 480;
	public static int edition_height = 640;
	public static int free;
	public static int n;
	public static String str_hint = null;
	public static String str_count;
	/**
	 * Static lists shared across the process; they are never cleared here.
	 */
	public static ArrayList<String> idList = new ArrayList<String>();
	public static ArrayList<String> countList = new ArrayList<String>();
	public static ArrayList<String> infoList = new ArrayList<String>();

	public static final String BASE_DIR = "ibxt";
	/**
	 * Set in onCreate from Utils.createDir(BASE_DIR).
	 */
	public static File FILE_DIR;
	public final static String DOWN_DIR = "down";

	public String baokan_name;
	public StringBuffer ads;
	public int screenWidth;
	public int screenHeight;
	private SQLHelper sqlHelper;
	public int TYPE = 0;
	public Boolean isRunning = false;
	public String newsId;
	public String mediaId;
	public String issueId;
	public List<AdvData> advDataList;
	public List<Bitmap> picList;
	public Bitmap bgbitmap;
	public ArrayList<ChannelItem> xidadalist;
	public ArrayList<AdvExtend> advExtendList;
	public AdvContent advContent;
	 public FileCache fileCache;

	Boolean adv_include;
	/**
	 * Set once in onCreate.
	 */
	public static Database Db;
	private static MyApplication instance;
	
	private List<ContactBean> contactBeanList;

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getIssueId() {
		return issueId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public StringBuffer getAds() {
		return ads;
	}

	public void setAds(StringBuffer ads) {
		this.ads = ads;
	}

	public String getBaokan_name() {
		return baokan_name;
	}

	public void setBaokan_name(String baokan_name) {
		this.baokan_name = baokan_name;

	}

	public int getTYPE() {
		return TYPE;
	}

	public void setTYPE(int tYPE) {
		TYPE = tYPE;
	}

	public ArrayList<ChannelItem> getXidadalist() {
		return xidadalist;
	}

	public void setXidadalist(ArrayList<ChannelItem> xidadalist) {
		this.xidadalist = xidadalist;
	}

	public Boolean getAdv_include() {
		return adv_include;
	}

	public void setAdv_include(Boolean adv_include) {
		this.adv_include = adv_include;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public List<AdvData> getAdvDataList() {
		return advDataList;
	}

	public void setAdvDataList(List<AdvData> advDataList) {
		this.advDataList = advDataList;
	}

	public List<Bitmap> getPicList() {
		return picList;
	}

	public void setPicList(List<Bitmap> picList) {
		this.picList = picList;
	}

	public Bitmap getBgbitmap() {
		return bgbitmap;
	}

	public void setBgbitmap(Bitmap bgbitmap) {
		this.bgbitmap = bgbitmap;
	}

	public ArrayList<AdvExtend> getAdvExtendList() {
		return advExtendList;
	}

	public void setAdvExtendList(ArrayList<AdvExtend> advExtendList) {
		this.advExtendList = advExtendList;
	}

	public AdvContent getAdvContent() {
		return advContent;
	}

	public void setAdvContent(AdvContent advContent) {
		this.advContent = advContent;
	}

	public List<ContactBean> getContactBeanList() {
		return contactBeanList;
	}

	public void setContactBeanList(List<ContactBean> contactBeanList) {
		this.contactBeanList = contactBeanList;
	}

	public static MyApplication getInstance() {
		// Before onCreate runs, this builds an object with new, which is not the instance the
		// system created; onCreate then overwrites the field with the system's instance.
		if (null == instance) {
			instance = new MyApplication();
		}
		return instance;
	}

	boolean isChecknet=false;

	public boolean isChecknet() {
		return isChecknet;
	}

	public void setChecknet(boolean isChecknet) {
		this.isChecknet = isChecknet;
	}

	@SuppressLint("SdCardPath") 
	@Override
	public void onCreate() {
		super.onCreate();
		// Set before any other setup, so code called later in onCreate that uses getInstance gets
		// this object.
		instance = this;
		// 注册应用到科大讯飞平台
		SpeechUtility.createUtility(this, "appid="+getString(R.string.app_id));
		
         // Same relative cache path as the image loader's disc cache below, under external
         // storage.
         fileCache=new FileCache(this,Environment.getExternalStorageDirectory().toString()+"/Android/data/"+getPackageName()+"/cache");
         initImageLoader(MyApplication.this);
		//接收到推送后,点击消息后触发自定义行为
		initUmengNotificationClick();
		// 创建 SD 存储路径
		Db = Database.getInstance(MyApplication.this);
		FILE_DIR = Utils.createDir(BASE_DIR);
		DataSharedPreferences.loadSettings(this);
		// May show a toast and leave vStore null when external storage is missing or the folder
		// cannot be made.
		initFileStore();
		Utils.initRotateAnimation();
	}

	private void initUmengNotificationClick(){
		PushAgent mPushAgent = PushAgent.getInstance(MyApplication.this);
		// Turns push on only when it is off, so repeated launches do not re-enable it.
		if(!mPushAgent.isEnabled()){
			mPushAgent.enable();
		}
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				//消息内容获取参数
				String pic_url_event = msg.extra.get("picUrl");//图片url
				String sortIdStr = msg.extra.get("sortId");
				String newsTypeStr = msg.extra.get("newsType");
				String newsId = msg.extra.get("newsId");

				String adType = msg.extra.get("adType");//是否是广告
				Log.e(MyApplication.TAG, "推送信息："+pic_url_event);

				Intent intent=new Intent();
				Bundle b=new Bundle();
				// A missing extra counts as 0, as DetailsActivity reads an absent key. A non-numeric
				// value makes Integer.valueOf throw NumberFormatException.
				b.putInt("sortId", sortIdStr == null ? 0 : Integer.valueOf(sortIdStr));
				b.putInt("newsType", newsTypeStr == null ? 0 : Integer.valueOf(newsTypeStr));
				b.putInt("newsId",newsId == null ? 0 : Integer.valueOf(newsId));
				b.putInt("sortBlAd",adType == null ? 0 : Integer.valueOf(adType));
				// Null when the push has no picUrl extra.
				b.putString("imageUri", pic_url_event);
				intent.putExtras(b);
				// Required because the activity is started from the application context, not from
				// an activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(context, DetailsActivity.class);
				MyApplication.this.startActivity(intent);

			}
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);
	}
	public SQLHelper getSQLHelper() {
		// Created lazily on first use and then reused; there is no locking, so two threads racing
		// here could each create one.
		if (sqlHelper == null) {
			sqlHelper = new SQLHelper(MyApplication.this);
		}
		return sqlHelper;
	}

	@Override
	public void onTerminate() {
		// The platform calls onTerminate only in emulated processes, so this close cannot be
		// relied on in practice.
		if (sqlHelper != null) {
			sqlHelper.close();
		}
		super.onTerminate();
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	private void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
	    File cacheDir = StorageUtils.getOwnCacheDirectory(context, "/Android/data/"+getPackageName()+"/cache");
		// Disc images are stored at up to 480x800 as PNG with quality 70, loaded by 3 FIFO
		// threads; memory entries are weakly held, and the disc cache has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.PNG, 70, null)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(Options.getOptions()).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 生成userAgent信息
	 * 
	 * @return String
	 */
	public String getUser_Agent() {
		// Format is Android;release;3.6.2;library version;brand-model;device number;millis;. For
		// release 9, brand B and model M this starts Android;9;3.6.2; and continues with B-M. The
		// timestamp makes each result different.
		String ua = "Android;" + getOSVersion() + ";3.6.2;"
				+ Build.LIBVERSION.FULL_VERSION + ";" + getVendor() + "-"
				+ getDevice() + ";";
		ua = ua + getDeviceNo() + ";" + System.currentTimeMillis() + ";";
		Log4Util.d("CCP_Demo", "User_Agent : " + ua);
		return ua;
	}

	/**
	 * 获得设备型号
	 * 
	 * @return String
	 */
	public String getDevice() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获得设备硬件品牌
	 * 
	 * @return String
	 */
	public String getVendor() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获取手机操作系统版本
	 * 
	 * @return String
	 */
	public String getOSVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获得设备的唯一标识 uuid --> mac address
	 * 
	 * @return String
	 */
	public String getDeviceNo() {
		// Prefers the IMEI, then the Wi-Fi MAC, else a single space. Each source is queried twice,
		// once to test and once to return.
		return !TextUtils.isEmpty(getImei()) ? getImei()
				: !TextUtils.isEmpty(getMacAddress()) ? getMacAddress() : " ";
	}

	/**
	 * 获得设备的唯一标识 IMEI
	 * 
	 * @return String
	 */
	public String getImei() {
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// Null when no telephony service is available.
		return telephonyManager != null ? telephonyManager.getDeviceId() : null;
	}

	/**
	 * 获得设备硬件地址
	 * 
	 * @return MAC信息
	 */
	public String getMacAddress() {
		WifiManager wifiMan = (WifiManager) getSystemService(WIFI_SERVICE);
		if (wifiMan != null) {
			WifiInfo wifiInf = wifiMan.getConnectionInfo();
			// Null when there is no connection info or it reports no MAC.
			if (wifiInf != null && wifiInf.getMacAddress() != null) {
				return wifiInf.getMacAddress();
			} else {
				return null;
			}
		}
		return null;
	}

	private File vStore;

	public File getVoiceStore() {
		// Rebuilds the store when it was never set or the folder was deleted; the result can still
		// be null if rebuilding fails.
		if (vStore == null || !vStore.exists()) {
			initFileStore();
		}
		return vStore;
	}

	private void initFileStore() {
		// Shows a toast and leaves vStore unchanged instead of creating the folder.
		if (!CCPUtil.isExistExternalStore()) {
			Toast.makeText(this, R.string.media_ejected, Toast.LENGTH_LONG)
					.show();
			return;
		}
		File fileParent = new File(Environment.getExternalStorageDirectory(),
				"voiceDemo");
		// mkdirs runs only when the folder is absent; a failure shows a toast and leaves vStore
		// unset.
		if (!fileParent.exists() && !fileParent.mkdirs()) {
			Toast.makeText(this, "Path to file could not be created",
					Toast.LENGTH_SHORT).show();
			return;
		}

		vStore = fileParent;
	}

	/**
	 * 设置语音模块模式
	 * 
	 * @param mode
	 */
	public void setAudioMode(int mode) {
		AudioManager am = ((AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE));
		// Does nothing when the audio service is unavailable.
		if (am != null) {
			am.setMode(mode);
		}

	}

	public void startCalling(String calledNo) {
		try {
			// Any failure, such as a missing call permission or no handler for the intent, is
			// caught and shown as a toast.
			String uri = "tel://" + calledNo;
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showToast(R.string.toast_call_phone_error);
		}

	}

	/**
	 * Same file as getSharedPreferences; the caller must commit or apply the returned editor.
	 */
	public SharedPreferences.Editor getSharedPreferencesEditor() {
		SharedPreferences preferences = this.getSharedPreferences(
				"com.voice.demo.preference", Context.MODE_PRIVATE);
		return preferences.edit();
	}

	public SharedPreferences getSharedPreferences() {
		return this.getSharedPreferences("com.voice.demo.preference",
				Context.MODE_PRIVATE);
	}

	public void saveSettingParams(String key, String value) {
		SharedPreferences sp = getSharedPreferences();
		// commit writes synchronously, so the value is stored when this returns.
		sp.edit().putString(key, value).commit();
	}

	public void clearSettingParams() {
		SharedPreferences sp = getSharedPreferences();
		// Removes every key in this preferences file, not just the ones set through
		// saveSettingParams.
		sp.edit().clear().commit();
	}
}
