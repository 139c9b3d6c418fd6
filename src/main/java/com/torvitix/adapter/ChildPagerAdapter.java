/*
 * Feeds a ViewPager with banner pictures: positions below the hot-news count show hot items, and
 * later positions show adverts indexed from zero after them. Each page is an ImageView whose tap
 * action is set once its picture loads. A hot item opens DetailsActivity with its ids, while an
 * advert shows a loading dialog and posts its id to the advert service. The reply reaches handler
 * as what 0 and is parsed into an AdvContent stored in MyApplication. The LoadImage thread then
 * fetches its bitmaps before what 1 opens AdvertisementActivity, and failures along the way end in
 * what 2.
 */
package com.torvitix.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.torvitix.MyApplication;
import com.torvitix.activity.AdvertisementActivity;
import com.torvitix.activity.DetailsActivity;
import com.torvitix.beans.AdvContent;
import com.torvitix.beans.AdvData;
import com.torvitix.beans.AdvExtend;
import com.torvitix.beans.AdvNewses;
import com.torvitix.beans.HotNewses;
import com.torvitix.utils.ImageService;
import com.torvitix.utils.JsonObjectPostRequest;
import com.torvitix.utils.NetworkUtils;
import com.torvitix.utils.Options;
import com.torvitix.utils.Utils;
import com.torvitix.widget.ChildViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildPagerAdapter extends PagerAdapter {

	private String TAG = "ChildPagerAdapter";
	private List<HotNewses> mhotlist;
	private List<AdvNewses> madvslist;

	/**
	 * Read once when the adapter is built; page heights derive from it.
	 */
	private int screenWidth = MyApplication.getInstance().getScreenWidth();
	private Context context;

	private int sortBlAd;
	private String name;
	/**
	 * Replaced on each advert tap and dismissed by handler messages 1 and 2.
	 */
	private Dialog waitDialog;

	/**
	 * Built with the default constructor, so it runs on the creating thread's Looper. what 0
	 * carries the getAdv JSON to parse; what 1 follows LoadImage and opens the advert screen; what 2
	 * closes the loading dialog of an advert that could not be had.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				JSONObject response = (JSONObject) msg.obj;
				madvJsonParse(response);

				break;
			case 1:
				// The context need not be an Activity, and starting an activity from another
				// context needs FLAG_ACTIVITY_NEW_TASK.
				Intent intent = new Intent(context, AdvertisementActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				break;
			case 2:
				if (waitDialog != null) {
					waitDialog.dismiss();
				}
				Toast.makeText(context, "服务器忙。。。", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * The previous lists are cleared before the new ones are taken, so passing the same list
	 * objects again leaves them empty; no notifyDataSetChanged is made here.
	 */
	public void setList(List<HotNewses> mhotlist, List<AdvNewses> madvslist) {
		if (this.mhotlist != null) {
			this.mhotlist.clear();
		}
		if (this.madvslist != null) {
			this.madvslist.clear();
		}
		this.madvslist = madvslist;
		this.mhotlist = mhotlist;
	}

	public void setSortBlAd(int sortBlAd) {
		this.sortBlAd = sortBlAd;

	}

	public ChildPagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// Either list may be null and then counts as zero.
		int count = 0;
		if (mhotlist != null) {
			count += mhotlist.size();
		}
		if (madvslist != null) {
			count += madvslist.size();
		}
		return count;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
		// so the pages follow lists swapped in by setList.
		return POSITION_NONE;

	}

	public void setSortName(String name) {
		this.name = name;
	}

	@Override
	public Object instantiateItem(View container, final int position) {

		ImageView imageview = new ImageView(context);
		// Pages are 4/7 as tall as the screen is wide: a 1080-pixel width gives (int) 617.14 =
		// 617.
		float scale = 4 / 7.0f;

		int height = (int) (screenWidth * scale);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, height);
		imageview.setLayoutParams(params);
		imageview.setAdjustViewBounds(true);
		imageview.setScaleType(ImageView.ScaleType.FIT_XY);

		String picUrl;
		// With 3 hot items and 2 adverts, position 4 is not below 3 and maps to advert 4 - 3 = 1.
		int temp = mhotlist != null ? mhotlist.size() : 0;
		if (position < temp) {
			picUrl = mhotlist.get(position).getURL();
			Log.i("picUrl第 " + position, picUrl);
			displayPicture(false, picUrl, imageview, position);

		} else {
			int newposition = position - temp;
			picUrl = madvslist.get(newposition).getPicUrl();

			Log.i("ChildPagerAdapter==" + newposition, picUrl + "====="
					+ newposition);
			// The advert index, not the pager position, goes on to completeAction and getAdvJson.
			displayPicture(true, picUrl, imageview, newposition);

		}

		((ViewPager) container).addView(imageview);
		return imageview;
	}

	/**
	 * The page has no click listener until loading ends. A failure then sets a retry tap, and a
	 * success sets the tap action, replacing any retry listener.
	 */
	private void displayPicture(Boolean containAdv, String url,
			ImageView imageview, int position) {
		ImageLoader.getInstance().displayImage(url, imageview,
				Options.getOtherOptions(), new SimpleImageLoadingListener() {
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						// There is only a default branch, so every failure reason gets the same
						// retry.
						switch (failReason.getType()) {
						default:
							view.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Retries only while a network is connected, reusing this view
									// and index; otherwise it shows a toast.
									boolean network = NetworkUtils
											.isNetworkConnected(context);
									if (network) {

										displayPicture(containAdv, imageUri,
												(ImageView) view, position);

									} else {
										Toast.makeText(context, "无法访问网络，请检查网络配置",
												Toast.LENGTH_SHORT).show();
									}
								}
							});
							break;

						}

					}

					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								completeAction(containAdv, position, view);
							}
						});
					}
				});

	}

	private void completeAction(Boolean containAdv, int position, View view) {
		// containAdv picks which list the position indexes: adverts when true, hot items when
		// false.
		if (containAdv) {
			waitDialog = Utils.createLoadingDialog(context, "Loading",
					"数据加载中,请稍候", new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
						}
					});
			// Shown before the request so that handler messages 1 and 2 can close it when the
			// advert opens or fails.
			waitDialog.show();
			getAdvJson(position);

		} else {
			Intent intent = new Intent(context, DetailsActivity.class);
			// 用Bundle携带数据
			Bundle mBundle = new Bundle();
			// DetailsActivity reads these keys; sortBlAd and sortName come from the setters, and
			// the rest come from the tapped hot item.
			mBundle.putInt("sortBlAd", sortBlAd);
			mBundle.putInt("sortId", mhotlist.get(position).getSortId());
			mBundle.putInt("newsType", mhotlist.get(position).getNewsType());
			mBundle.putInt("newsId", mhotlist.get(position).getNewsId());
			mBundle.putString("imageUri", mhotlist.get(position).getURL());

			mBundle.putString("sortName", name);
			intent.putExtras(mBundle);
			context.startActivity(intent);
		}
	}

	/**
	 * Written by madvJsonParse on the handler's thread and read later by the LoadImage thread it
	 * starts; null means the advert has no sliding pictures.
	 */
	ArrayList<AdvExtend> advExtendList = null;

	private void madvJsonParse(JSONObject json) {
		try {

			String status = (String) json.get("status");
			// Any status other than "success" clears the stored advert content and closes the dialog.
			if (status.equals("success")) {

				JSONObject data = (JSONObject) json.get("data");
				// A field of another JSON type makes a cast throw; the catch below then drops the
				// whole response and closes the dialog.
				Integer advType = (Integer) data.get("advType");
				Integer id = (Integer) data.get("id");
				String bgPicUrl = (String) data.get("bgPicUrl");
				// An empty URL becomes null, which LoadImage takes as no background to download.
				if (bgPicUrl.equals("")) {
					bgPicUrl = null;
				}

				Log.i("bgPicUrl", "bgPicUrl==" + bgPicUrl);

				JSONArray jsonArray = (JSONArray) data.get("advExtend");

				if (jsonArray != null) {
					int length = jsonArray.length();

					advExtendList = new ArrayList<AdvExtend>();
					// Sliding pictures are kept only for advType 5 with a non-empty array: advType
					// 3 with two entries leaves advExtendList null.
					boolean ab = length != 0;
					ab = ab & (advType == 5);
					if (ab) {

						for (int i = 0; i < length; i++) {

							JSONObject jsonExtend = (JSONObject) jsonArray
									.get(i);

							// getInt also accepts numeric strings and truncates doubles, unlike
							// the casts used for data's own fields.
							Integer xBegin = jsonExtend.getInt("xBegin");
							Integer xEnd = jsonExtend.getInt("xEnd");
							Integer yBegin = jsonExtend.getInt("yBegin");
							Integer yEnd = jsonExtend.getInt("yEnd");
							int height = jsonExtend.getInt("height");
							int width = jsonExtend.getInt("width");

							String adPicUrl = (String) jsonExtend
									.get("adPicUrl");

							// This constructor takes width before height, the reverse of the read
							// order above.
							AdvExtend advExtend = new AdvExtend(adPicUrl,
									xBegin, xEnd, yBegin, yEnd, width, height);

							advExtendList.add(advExtend);
						}
					} else {
						advExtendList = null;

					}
				}
				String picUrl = (String) data.get("picUrl");
				Integer linkType = (Integer) data.get("linkType");
				String advUrl = (String) data.get("advUrl");
				String callNum = (String) data.get("callNum");
				String smsContent = (String) data.get("smsContent");
				String name = (String) data.get("name");
				String pvediourl = (String) data.get("pvediourl");
				Integer tr = (Integer) data.get("tr");
				String type = (String) data.get("type");
				AdvData advData = new AdvData(advExtendList, advType,
						bgPicUrl, picUrl, linkType, advUrl, callNum,
						smsContent, name, id, pvediourl, tr, type);
				// size comes from the top-level response, not from data.
				Integer size = (Integer) json.get("size");
				AdvContent adv = new AdvContent(advData, size, status);

				// Stored before any bitmap loads; LoadImage puts the background and picture
				// bitmaps into MyApplication afterwards.
				MyApplication.getInstance().setAdvContent(adv);
				// LoadImage reads the advExtendList field when it runs, not a copy taken here.
				LoadImage loadImage = new LoadImage(bgPicUrl);

				loadImage.start();
			} else {
				MyApplication.getInstance().setAdvContent(null);
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {

			e.printStackTrace();
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Downloads run on this thread, off the thread that owns handler, and results reach the screen
	 * only through MyApplication and handler messages.
	 */
	class LoadImage extends Thread {
		String bgPicUrl;

		public LoadImage(String bgPicUrl) {
			this.bgPicUrl = bgPicUrl;
		}

		public void run() {

			ArrayList<AdvExtend> list = new ArrayList<AdvExtend>();
			try {
				// an ad without a background or sliding pictures shows none of the last ad's
				MyApplication.getInstance().setBgbitmap(null);
				MyApplication.getInstance().setAdvExtendList(null);
				if (bgPicUrl != null) {

					byte[] bgBytes = ImageService.getImage(bgPicUrl);
					Bitmap bgBitmap = BitmapFactory.decodeByteArray(bgBytes, 0,
							bgBytes.length);

					MyApplication.getInstance().setBgbitmap(bgBitmap);
				}
				if (advExtendList != null) {
					int size = advExtendList.size();

					for (int i = 0; i < size; i++) {
						AdvExtend adv = advExtendList.get(i);
						int xBegin = adv.getxBegin();
						int xEnd = adv.getxEnd();
						int yBegin = adv.getyBegin();
						int yEnd = adv.getyEnd();
						int height = adv.getHeight();
						int width = adv.getWidth();

						String url = adv.getAdPicUrl();
						byte[] advBytes = ImageService.getImage(url);
						Bitmap advBitmap = BitmapFactory.decodeByteArray(
								advBytes, 0, advBytes.length);

						// Rebuilt with the decoded bitmap and a false flag. The list is published
						// only after every picture loads, so any failure leaves the stored list
						// null.
						AdvExtend advExtend = new AdvExtend(url, xBegin, xEnd,
								yBegin, yEnd, advBitmap, false, width, height);
						list.add(advExtend);
					}
					MyApplication.getInstance().setAdvExtendList(list);
					AdvExtend mAdvExtend = MyApplication.getInstance()
							.getAdvExtendList().get(0);
					mAdvExtend.getStop();
				}

				// Any download or decode exception skips this message, so the advert screen does
				// not open; what 2 closes waitDialog instead.
				Message message = handler.obtainMessage();
				message.what = 1;
				message.sendToTarget();

			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(2);
			}
		}
	}

	/**
	 * 获取广告轮播图片json
	 */
	private void getAdvJson(int position) {
		// The advert's toString() value is posted as id. The reply goes to handler as what 0, and
		// any network or server error goes as what 2.
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("id", madvslist.get(position).toString());
		Log.i(TAG, "poaition==" + position + madvslist.get(position).toString());
		// A new request queue is created for each tap.
		RequestQueue mQueue = Volley.newRequestQueue(context);

		JsonObjectPostRequest request = new JsonObjectPostRequest(
				"http://ads.newsportal.example/client5/getAdv.html", new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Message msg = Message.obtain(handler);
						msg.what = 0;
						msg.obj = response;
						msg.sendToTarget();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						handler.sendEmptyMessage(2);
					}
				}, mMap);

		mQueue.add(request);
	}

	/**
	 * destroyItem casts the container to ChildViewPager while instantiateItem casts it to
	 * ViewPager, so the pager using this adapter must be a ChildViewPager.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ChildViewPager) container).removeView((View) object);
	}

	/**
	 * Each page's key object is its ImageView itself.
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
