/*
 * Shows a swipeable, zoomable gallery of pictures with a page counter and a caption, and lets the
 * user save the current picture to the device's photo library. The pictures come either straight
 * from the launching intent or, for a news item, from a cached or freshly fetched server reply
 * whose "newsPics" array parseJson turns into parallel URL and description lists. Fetched replies
 * travel through the handler: message 1 caches the raw reply and parses it off the main thread,
 * and message 2 calls showData, which binds the pager adapter and jumps to the starting index. The
 * pager adapter, the page-change listener and the download button all read the shared picUrls,
 * picDes and curPicUrl fields.
 */
package com.torvitix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvitix.n.R;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.torvitix.utils.ConfigCacheUtil;
import com.torvitix.utils.JsonObjectPostRequest;
import com.torvitix.utils.NetworkUtils;
import com.torvitix.widget.ImageViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ImageActivity extends Activity implements View.OnClickListener {

	private ImageViewPager vp;
	/**
	 * Request parameters for the server fetch; they are set only when the launching extras carry a
	 * nonzero stype, and getHttpJson unboxes them.
	 */
	private Integer sortId, newsType, newsId;
	/**
	 * URL of the page on screen, read by the download button; it stays null until showData or a
	 * page change sets it.
	 */
	private String curPicUrl = null;
	private MyVpAdapter adapter;
	/**
	 * True while a photo tap has hidden the top and bottom bars; the next tap shows them again.
	 */
	private boolean isHide = false;
	private LinearLayout lLayout_bottom, activity_vp_img;
	private ImageButton lLayout_back;
	private RelativeLayout rLayout_top;
	protected static final String TAG = "VPImage";
	/**
	 * picUrls and picDes are parallel, so index i in both belongs to the same page; a null picUrls
	 * gives the pager zero pages.
	 */
	private List<String> picUrls = null;
	private List<String> picDes = null;
	/**
	 * Index of the page shown first; it must be below the list size or showData throws.
	 */
	private int imageId = 0;
	private TextView tv_number, tv_picDes;
	private ImageButton pic_download;
	// the image loader holds its target only weakly: this one lives as long as the screen
	private ImageView downloadView;
	/**
	 * Cache key for the fetched reply; it stays null on the intent-supplied path, where nothing is
	 * cached.
	 */
	private String uRL;
	private WindowManager wm;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vp_img);
		imageLoader = ImageLoader.getInstance();
		initView();
		PushAgent.getInstance(this).onAppStart();
		Bundle bundle = this.getIntent().getExtras();
		// stype 0 means the caller passed the pictures itself; any other value makes the screen
		// load them for the given news item. A launch without extras would throw here.
		int stype = bundle.getInt("stype");
		if (stype == 0) {
			picUrls = bundle.getStringArrayList("picUrls");
			picDes = bundle.getStringArrayList("picDes");
			imageId = bundle.getInt("imageId");
			showData();
		} else {
			sortId = bundle.getInt("sortId");
			newsType = bundle.getInt("newsType");
			newsId = bundle.getInt("newsId");
			// cache key built from the request url and its parameters
			uRL = "http://api.newsapp.example/client/getNews.html" + "//"
					+ "sortId=" + sortId + "//" + "newsId" + newsId;
			Log.i(TAG, uRL);
			// On a cache hit the stored reply is parsed right here on the main thread and then
			// shown through message 2, so no network request is made.
			String cacheConfigString = ConfigCacheUtil
					.getUrlCache(uRL,
							ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_LONG);
			if (cacheConfigString != null & cacheConfigString != "") {
				try {
					JSONObject array = new JSONObject(cacheConfigString);
					parseJson(array);
					Message ms = Message.obtain(handler);
					ms.what =2;
					ms.sendToTarget();
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// With no cache hit and no connection the screen stays empty, because the adapter
				// is never set and the pager has no pages.
				boolean netWork = NetworkUtils.isNetworkConnected(this);
				if (netWork) {
					getHttpJson();
				} else {
					Toast.makeText(this, "网络不给力。。", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Page timing opened here is closed in onPause, so the two calls must stay paired.
	 */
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
	 * Runs once the lists are final, from onCreate or from message 2. With imageId 2 and five URLs
	 * the counter reads 3/5. Setting the adapter here rather than in initView makes the pager ask
	 * for its count only after the data has arrived.
	 */
	private void showData() {
		if (picUrls != null) {
			curPicUrl = picUrls.get(imageId);
			tv_number.setText(String.valueOf(imageId + 1) + "/"
					+ picUrls.size());
		}
		if (picDes != null) {
			tv_picDes.setText(picDes.get(imageId));
		}
		vp.setAdapter(adapter);
		vp.setCurrentItem(imageId);
	}

	/**
	 * Posts the news item's identifiers as form parameters, with a new Volley queue made on each
	 * call. Volley delivers both listeners on the main thread: success hands the reply to the
	 * handler as message 1, and failure only shows a toast.
	 */
	private void getHttpJson() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("g", "0");
		mMap.put("sortId", sortId.toString());
		mMap.put("newsType", newsType.toString());
		mMap.put("newsId", newsId.toString());
		RequestQueue mQueue = Volley.newRequestQueue(this);
		JsonObjectPostRequest request = new JsonObjectPostRequest(
				"http://api.newsapp.example/client/getNews.html",
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.i(TAG, "请求服务器成功" + response);
						Message msg = Message.obtain(handler);
						msg.what = 1;
						msg.obj = response;
						msg.sendToTarget();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					Toast.makeText(ImageActivity.this, "服务器忙。。。",
							Toast.LENGTH_SHORT).show();
					Log.i(TAG, "请求服务器失败" + error);
					}
				}, mMap);
		mQueue.add(request);
	}

	/**
	 * Rebuilds both lists from the reply's newsPics entries, prefixing each relative picUrl with
	 * the site root. An empty array sets both lists to null, so the gallery shows no pages. A
	 * missing key or field jumps to the catch, and any entries read before it stay in the new
	 * lists.
	 */
	private void parseJson(JSONObject response) {
		try {
			JSONArray ja = (JSONArray) response.get("newsPics");
			int length = ja.length();
			if (length != 0) {
				picDes = new ArrayList<String>();
				picUrls = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					JSONObject jb = (JSONObject) ja.get(i);
					String des = jb.getString("picDescription");
					picDes.add(des);
					String picUrl = jb.getString("picUrl");
					picUrls.add("http://www.newsapp.example" + picUrl);

				}
			} else {
				picDes = null;
				picUrls = null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.i(TAG, e.toString());
			final String error = e.toString();
			// a reply is parsed on a thread of its own: the message goes to the screen's thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ImageActivity.this, "解析json数据失败。。。" + error,
					Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	// what 1: server response to cache and parse; what 2: show the pictures
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// The raw reply is cached before it is parsed, so it is stored under uRL even if parsing
		// later fails. Parsing runs on a new thread, which then posts message 2 so showData runs
		// back on the main thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				final JSONObject response = (JSONObject) msg.obj;
				ConfigCacheUtil.setUrlCache(response.toString(), uRL);
				new Thread() {
					@Override
					public void run() {
						parseJson(response);
						Message ms = Message.obtain(handler);
						ms.what = 2;
						ms.sendToTarget();
					}
				}.start();
				break;
			case 2:
				showData();
				break;
			default:
				break;
			}
		};
	};

	@SuppressLint("ClickableViewAccessibility")
	private void initView() {
		wm = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE));
		activity_vp_img = (LinearLayout) findViewById(R.id.activity_vp_img);
		rLayout_top = (RelativeLayout) findViewById(R.id.rLayout_top);
		lLayout_bottom = (LinearLayout) findViewById(R.id.lLayout_bottom);
		// lets the bottom bar be dragged vertically within the screen
		lLayout_bottom.setOnTouchListener(new View.OnTouchListener() {
			private int newX;
			private int newY;
			private int startX;
			private int startY;
			private int dx;
			private int dy;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int left = v.getLeft();
				int right = v.getRight();
				int top = v.getTop();
				int bottom = v.getBottom();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Log.i(TAG,"down==");
					startX = (int) event.getX();
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					Log.i(TAG,"move===");
					newX = (int) event.getX();
					newY = (int) event.getY();
					// Coordinates are relative to the bar, and v.layout moves the bar with the
					// finger, so the touch-down point stays a valid reference across moves. With
					// top 600, bottom 700 and dy of -30, the bar is laid out at 570 to 670.
					dx = newX - startX;
					dy = newY - startY;

					int newt = top + dy;
					int newb = bottom + dy;
					// A move that would lift the bar's top above 50 px is ignored; one that would
					// push its bottom within 80 px of the display's bottom hides activity_vp_img
					// instead of moving.
					if (newt < 50) {
						return false;
					}
					if (newb > wm.getDefaultDisplay().getHeight() - 80) {
						activity_vp_img.setVisibility(View.GONE);
						return false;
					}
					v.layout(left, newt, right, newb);
					activity_vp_img.setVisibility(View.VISIBLE);
					break;
				}
				return false;
			}
		});

		vp = (ImageViewPager) findViewById(R.id.vp);
		// Keeps one page alive on each side of the current one, so instantiateItem runs for a
		// neighbour before it is swiped to.
		vp.setOffscreenPageLimit(1);
		vp.setPageMargin(0);
		adapter = new MyVpAdapter();

		lLayout_back = (ImageButton) findViewById(R.id.lLayout_back);
		lLayout_back.setOnClickListener(this);
		pic_download = (ImageButton) findViewById(R.id.pic_download);
		pic_download.setOnClickListener(this);
		downloadView = new ImageView(this);
		tv_number = (TextView) findViewById(R.id.tv_number);
		tv_picDes = (TextView) findViewById(R.id.tv_pic_content);

		vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only existing pages can be selected, so picUrls is non-null here; the counter
				// and caption follow the same rule as in showData.
				curPicUrl = picUrls.get(position);
				tv_number.setText(String.valueOf(position + 1) + "/"
						+ picUrls.size());
				if (picDes != null) {
					tv_picDes.setText(picDes.get(position));
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	/**
	 * Each page is an inflated view that also serves as its own key, which is what
	 * isViewFromObject compares.
	 */
	private class MyVpAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return picUrls != null ? picUrls.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every page creation, including that of offscreen neighbours, hides activity_vp_img.
			activity_vp_img.setVisibility(View.GONE);
			String picUrl = null;
			if (picUrls != null) {
				picUrl = picUrls.get(position);
			}
			View view = getLayoutInflater().inflate(R.layout.view_vp_item, null);
			final LinearLayout on_loading = (LinearLayout) view.findViewById(R.id.on_loading);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.img_photo_view);
			// The photo stays invisible behind the loading indicator until its bitmap arrives; on
			// failure the indicator is removed and the page stays blank.
			photoView.setVisibility(View.INVISIBLE);
			// tapping the photo toggles the top and bottom bars
			photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

				@Override
				public void onPhotoTap(View view, float x, float y) {
					isHide = !isHide;
					if (isHide) {
						activity_vp_img.setVisibility(View.GONE);
						rLayout_top.setVisibility(View.GONE);
						lLayout_bottom.setVisibility(View.GONE);
					} else {
						rLayout_top.setVisibility(View.VISIBLE);
						lLayout_bottom.setVisibility(View.VISIBLE);
					}
				}
			});
			imageLoader.loadImage(picUrl, imageOptions, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
					on_loading.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					on_loading.setVisibility(View.GONE);
					Toast.makeText(ImageActivity.this, "图片加载失败", Toast.LENGTH_SHORT)
							.show();

				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					on_loading.setVisibility(View.GONE);
					photoView.setVisibility(View.VISIBLE);
					photoView.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches a page the pager no longer keeps; with an offscreen limit of 1, at most
			// three pages are attached at once.
			container.removeView((View) object);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pic_download:
			// The current picture is fetched again through the image loader (into downloadView) and
			// inserted into the media store with blank title and description. A media scan of the
			// external storage root is then broadcast.
			imageLoader.displayImage(curPicUrl, downloadView,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							System.out.println(loadedImage);
							// a gallery without pictures has none to save
							if (loadedImage == null) {
								// Reusing the failure callback gives a null bitmap the same toast
								// as a failed load.
								onLoadingFailed(imageUri, view, null);
								return;
							}
							MediaStore.Images.Media.insertImage(
									getContentResolver(), loadedImage, " "," ");
							Intent intent = new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.parse("file://"
													+ Environment
															.getExternalStorageDirectory()));
							sendBroadcast(intent);
							Toast.makeText(ImageActivity.this, "成功下载到相册",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							Toast.makeText(ImageActivity.this, "图片下载失败",
									Toast.LENGTH_SHORT).show();
						}
					});
			break;

		case R.id.lLayout_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Either list can be null here when no pictures were found, so each is checked before
		// clearing.
		if (picUrls != null) {
			picUrls.clear();
		}
		if (picDes != null) {
			picDes.clear();
		}
		super.onDestroy();
	}

}
