/*
 * Splash screen that records the screen size on the application object, starts push and analytics,
 * and then gets a start-up picture URL. Online, it POSTs to URL and caches the response in a file;
 * offline, or after a request error, it reads that cached response instead. The first array
 * element's loginPic is loaded into advimg_layout, and the success, image-failure, parse-error and
 * missing-cache paths all end in initAnima, which opens MainAtivity about three seconds later.
 * Fetch results reach the UI thread as handler message 0 and image outcomes as message 1. Tapping
 * the splash image retries the fetch when the network is up.
 */
package com.torvitix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.utils.FileUtils;
import com.torvitix.utils.JsonArrayPostRequest;
import com.torvitix.utils.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WelcomeActivity extends Activity {
	private View view;
	private AlphaAnimation start_anima;
	private String TAG = "WelcomeActivity";
	private RequestQueue rQueue;
	private String URL = "http://portal.example/client/indexV1.html";
	private LinearLayout advimg_layout;
	private ImageView iv_splash;
	private int screenWidth;
	/**
	 * Created on the main thread, so its messages run there: what 0 carries a JSONArray to parse,
	 * and what 1 starts the redirect delay.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				JSONArray response = (JSONArray) msg.obj;
				mJsonParse(response);
				break;
			case 1:
				initAnima();
				break;
			}
		}
	};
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.activity_welcome, null);
		setContentView(view);

		MyApplication.getInstance().isRunning = true;
		
		onInit();
		initView();
		// Online, fetch fresh config. Offline or after a failed fetch, use the cached response.
		boolean netWork = NetworkUtils.isNetworkConnected(this);
		if (netWork) {
			getLhtxChannel();
		} else {			
			getConfig();
		}
	}

	private void initView() {
		advimg_layout = (LinearLayout) view.findViewById(R.id.advimg_layout);
		iv_splash = (ImageView) view.findViewById(R.id.iv_splash);
		iv_splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean Network = NetworkUtils.isNetworkConnected(WelcomeActivity.this);
				if (Network) {
					iv_splash.setBackgroundResource(R.drawable.kaiji_logo);
					getLhtxChannel();
				}else{
					Toast.makeText(WelcomeActivity.this, "无法访问网络，请检查网络配置。", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void onInit() {
		initPushMsg();
		// Kept so that onLoadingComplete can scale the picture to the full screen width.
		screenWidth = getScreenWidthAndHeight();
		rQueue = Volley.newRequestQueue(WelcomeActivity.this);
	}

	private int getScreenWidthAndHeight() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Both dimensions are stored on the application singleton, but only the width is returned.
		MyApplication.getInstance().setScreenWidth(screenWidth);
		MyApplication.getInstance().setScreenHeight(screenHeight);
		return screenWidth;
	}

	private void initPushMsg() {
		MyApplication.getInstance().isRunning = true;
		PushAgent.getInstance(this).onAppStart();
		MobclickAgent.updateOnlineConfig(this);
		AnalyticsConfig.enableEncrypt(true);
		MobclickAgent.openActivityDurationTrack(false);
	}

	private void getConfig() {
		try {
			// The cache file is looked up by URL, the same key onResponse writes the fetched array
			// under, so this reads the last successful response.
			File cacheFile = MyApplication.getInstance().fileCache.getFile(URL);
			if (cacheFile.exists()) {
				String cacheConfigString = FileUtils.readTextFile(cacheFile);
				if (!TextUtils.isEmpty(cacheConfigString)) {
					Log.i(TAG, "cache=" + cacheConfigString);
					JSONArray jsonArray = new JSONArray(cacheConfigString);
					mJsonParse(jsonArray);
				} else {
					// 延时
					initAnima();
				}
			} else {
				// 延时
				initAnima();
			}

		} catch (IOException e) {
			// These exceptions are only logged; neither path calls initAnima.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getLhtxChannel() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("g", "0");
		
		Log.d(TAG, URL);
		JsonArrayPostRequest jsArrayPostRq = new JsonArrayPostRequest(URL,
				new Response.Listener<JSONArray>() {
					@Override
					public void onResponse(JSONArray response) {
						try {
							// The raw array is saved before parsing so that a later offline start
							// can reuse it. A failed write is logged and the message is still
							// sent.
							FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(URL), response.toString());
						} catch (IOException e) {
							e.printStackTrace();
						}
						// Sending the array to handler as message 0 moves parsing and image
						// display into handleMessage.
						Message msg = Message.obtain(handler);
						msg.what = 0;
						msg.obj = response;
						msg.sendToTarget();
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, error.toString());
						// The toast uses the application context, and then the cached response is
						// tried through getConfig.
						Toast.makeText(MyApplication.getInstance(), "网络繁忙，请稍后再试。", Toast.LENGTH_LONG).show();
						getConfig();
					}
				}, mMap);
		rQueue.add(jsArrayPostRq);
	}

	private void mJsonParse(JSONArray response) {
		try {
			// Only the first element's loginPic is used. An empty array or a missing key throws
			// JSONException, which is logged, and the delay starts without a picture.
			JSONObject startConfig = (JSONObject) response.get(0);
			String loginPic = startConfig.getString("loginPic");
			displayImageView(loginPic);
		} catch (JSONException e) {
			e.printStackTrace();
			initAnima();
		}
	}

	private void displayImageView(String url) {
		// The view is built here but added to advimg_layout only after the bitmap arrives and its
		// height is known.
		final ImageView imageView = new ImageView(WelcomeActivity.this);
		ImageLoader.getInstance().displayImage(url, imageView,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						handler.obtainMessage(1).sendToTarget();
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						int height = bitmap.getHeight();
						int width = bitmap.getWidth();
						// The height is scaled by screen width over bitmap width to keep the
						// aspect ratio. For example, a 720x1280 bitmap on a 1080-pixel-wide screen
						// gives a scale of 1.5 and a height of 1920.
						float scale = (float)screenWidth / width;
						int mheight = (int) (height * scale);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mheight);
						imageView.setLayoutParams(params);
						imageView.setAdjustViewBounds(true);
						imageView.setImageBitmap(bitmap);
						// A picture from a retried fetch replaces the one shown.
						advimg_layout.removeAllViews();
						advimg_layout.addView(imageView);
						// The failure and cancel callbacks start the same redirect chain without a
						// picture.
						handler.obtainMessage(1).sendToTarget();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						handler.obtainMessage(1).sendToTarget();
					}
				});
	}

	private void initAnima() {
		// The redirect is scheduled once, however many fetches or pictures end.
		if (start_anima != null) {
			return;
		}
		// Fading from 1.0 to 1.0 changes nothing visible. The animation works as a one-second
		// timer whose end schedules redirectTo two seconds later, three seconds in all.
		start_anima = new AlphaAnimation(1.0f, 1.0f);
		start_anima.setDuration(1000);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						redirectTo();
					}
				}, 2000);
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels any requests in the queue whose tag is this activity.
		if(rQueue!=null){
			rQueue.cancelAll(this);
		}
	}

	private void redirectTo() {
		Intent intent = new Intent(getApplicationContext(),MainAtivity.class);
		startActivity(intent);
		// Finishing removes the splash screen, so going back from MainAtivity does not return
		// here.
		finish();
	}
}
