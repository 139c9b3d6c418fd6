/*
 * Shows a paged reader for the original edition of one issue, chosen by the "mid" and "miid"
 * intent extras. Three copies of the same page layout rotate inside a ViewFlipper. Each page turn
 * moves the flipper, finds the OriginalEditionView in the copy now showing, frees it and asks it
 * to load the new page number. That view reports back through onLoadedOriginalData, which records
 * the total page count that bounds nextPage. Turns come from the popup menu or from horizontal
 * flings seen by the gesture detector fed in onTouchEvent, and all paths share m_intCurrentPage,
 * m_intTotalPageNumber and currentOriginalView.
 */
package com.torvitix.baokanzazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.torvitix.n.R;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.torvitix.MyApplication;
import com.torvitix.beans.AdvExtend;
import com.torvitix.connect.DownLoadManager;
import com.torvitix.connect.HttpConnectLister;
import com.torvitix.connect.MediaLoadTask;
import com.torvitix.datebase.DataSharedPreferences;
import com.torvitix.model.OriginalModel;
import com.torvitix.utils.OnLoadedListener;

import java.util.ArrayList;

public class OriginalActivity extends Activity implements OnLoadedListener,
		View.OnClickListener, HttpConnectLister {
	private String TAG="OriginalActivity";
	private String mname;
	private RelativeLayout original_view_one = null;
	private RelativeLayout original_view_two = null;
	private RelativeLayout original_view_three = null;
	/**
	 * Page number currently requested, counted from 1; previousPage stops at 1 and nextPage stops
	 * at m_intTotalPageNumber.
	 */
	public int m_intCurrentPage = 1;
	/**
	 * Stays 0 until onLoadedOriginalData sets it, so until then nextPage refuses every advance (1
	 * + 1 > 0).
	 */
	private int m_intTotalPageNumber = 0;
	private ViewFlipper viewFlipper = null;
	private LayoutInflater layoutInflater = null;
	private String title;
	private ImageView yuanban_popmenu;
	private View popwindow_layout;// popupwindow
	private PopupWindow popWindow;
	private ImageView backImage;
	private RelativeLayout ad;
	private TextView tv_title;
	private TextView tempTitle;
	private RelativeLayout tempAD;
	/**
	 * Stays null when either id extra is missing, which is why onTouchEvent and the page turns
	 * depend on initView having loaded a page.
	 */
	private OriginalEditionView currentOriginalView;// 当前显示原版界面
	private Dialog waitDialog;// 等待
	private GestureDetector mDetector;// 手势
	float downX = -1,downY = -1;
	int lastx = 0 , lasty = 0;
	private MediaLoadTask preLoadTask;
	private String mid;
	/**
	 * Can be replaced by the issue id returned in onLoadedOriginalData, so later page loads use
	 * the returned value.
	 */
	private String miid;
	ArrayList<AdvExtend> advExtendList = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.original_layout);
		PushAgent.getInstance(this).onAppStart();
		// Must be set before initView and initPopWindow, which both inflate layouts with it.
		layoutInflater=(LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		mid=getIntent().getStringExtra("mid");
		miid=getIntent().getStringExtra("miid");
		Log.i(TAG, "mediaId="+mid+",,issueId="+miid);
		mname=getIntent().getStringExtra("mname");
		// The ids and name are also stored on the application object, so the shared values follow
		// whichever issue this screen opened last.
		MyApplication.getInstance().setMediaId(mid);
		MyApplication.getInstance().setIssueId(miid);
		MyApplication.getInstance().setBaokan_name(mname);
		initView();
		initPopWindow();
		// The detector only sees events that onTouchEvent forwards to it.
		mDetector = new GestureDetector(new MyGestureListener());

	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ad = (RelativeLayout) findViewById(R.id.ad);
		backImage = (ImageView) findViewById(R.id.original_back);
		backImage.setOnClickListener(this);
		yuanban_popmenu = (ImageView) findViewById(R.id.yuanban_popmenu);
		yuanban_popmenu.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_original_title);
		viewFlipper = (ViewFlipper) findViewById(R.id.vf_original);
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		// Any children from the layout are dropped so the flipper holds exactly the three inflated
		// copies.
		viewFlipper.removeAllViews();
		original_view_one=(RelativeLayout) layoutInflater.inflate(R.layout.original_view,null);
		original_view_two=(RelativeLayout) layoutInflater.inflate(R.layout.original_view,null);
		original_view_three=(RelativeLayout) layoutInflater.inflate(R.layout.original_view,null);
		viewFlipper.addView(original_view_one);
		viewFlipper.addView(original_view_two);
		viewFlipper.addView(original_view_three);
		// Without both ids no page is requested and currentOriginalView stays null.
		if (mid!= null&&miid!= null) {
			// Right after the children are added, the flipper shows its first child, so this chain
			// picks original_view_one; it matches the lookup used by the page turns.
			View view = viewFlipper.getCurrentView();
			if (original_view_one.equals(view)) {
				currentOriginalView = (OriginalEditionView) original_view_one
						.findViewById(R.id.original_image);
			}
			if (original_view_two.equals(view)) {
				currentOriginalView = (OriginalEditionView) original_view_two
						.findViewById(R.id.original_image);
			}
			if (original_view_three.equals(view)) {
				currentOriginalView = (OriginalEditionView) original_view_three
						.findViewById(R.id.original_image);
			}
			// The listener is set before the request so the result reaches onLoadedOriginalData.
			currentOriginalView.setListener(this);
			currentOriginalView.getOriginalData(m_intCurrentPage,
					mid, miid);
		}
	}

	public void initPopWindow() {
		initPopWindowLayout();
		// The popup is sized WRAP_CONTENT, and that constant is what popWindow.getWidth() returns
		// later in onClick.
		popWindow = new PopupWindow(popwindow_layout,
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// popupwindow设置
		popWindow.setFocusable(true);
		popWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches dismiss the focusable popup; PopupWindow
		// ignores them without one on older platform versions.
		popWindow.setBackgroundDrawable(new BitmapDrawable());
		popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	private void initPopWindowLayout() {
		// All four menu entries route their clicks to onClick, which dispatches on the view id.
		popwindow_layout = layoutInflater.inflate(R.layout.popup_newspager, null);
		LinearLayout shangyiye = (LinearLayout) popwindow_layout
				.findViewById(R.id.shangyiye);
		shangyiye.setOnClickListener(this);
		LinearLayout xiayiye = (LinearLayout) popwindow_layout
				.findViewById(R.id.xiayiye);
		xiayiye.setOnClickListener(this);
		LinearLayout jianban = (LinearLayout) popwindow_layout
				.findViewById(R.id.jianban);
		jianban.setOnClickListener(this);
		LinearLayout wangqi = (LinearLayout) popwindow_layout
				.findViewById(R.id.wangqi);
		wangqi.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// Requests a collection and yields before the normal teardown; the platform may ignore
		// both.
		System.gc();
		Thread.yield();
		super.onDestroy();
	}

	private final void log(String log) {
		Log.i(TAG, log);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing under the name "SplashScreen"; it must stay paired with onPageEnd
		// in onPause.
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
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 切换下一页
	 */
	public void nextPage() {
		// For example, with 5 pages on page 5, 6 > 5 shows the last-page toast and nothing
		// changes.
		if (m_intCurrentPage + 1 > m_intTotalPageNumber) {
			Toast.makeText(OriginalActivity.this, "已经是最后一页", Toast.LENGTH_SHORT)
					.show();
		} else {
			// Incremented first so getOriginalData receives the new number.
			m_intCurrentPage++;
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_left_out));
			// showNext cycles one, two, three, then wraps back to one, so each turn reuses the
			// oldest copy.
			viewFlipper.showNext();
			View view = viewFlipper.getCurrentView();
			if (original_view_one.equals(view)) {// 当前view为one
				currentOriginalView = (OriginalEditionView) original_view_one.findViewById(R.id.original_image);
			}
			if (original_view_two.equals(view)) // 当前view为two
			{
				currentOriginalView = (OriginalEditionView) original_view_two.findViewById(R.id.original_image);
			}
			if (original_view_three.equals(view)) // 当前view为three
			{
				currentOriginalView = (OriginalEditionView) original_view_three
						.findViewById(R.id.original_image);
			}
			currentOriginalView.setListener(this);
			// The reused view is freed before loading so content from the page it last held is
			// released.
			currentOriginalView.free();
			currentOriginalView.getOriginalData(m_intCurrentPage,
					mid, miid);
		}
	}

	/**
	 * 切换到上一页
	 */
	public void previousPage() {
		// Page 1 is the lower bound; no page count is needed for this check.
		if (m_intCurrentPage == 1) {
			Toast.makeText(OriginalActivity.this, "已经是第一页", Toast.LENGTH_SHORT)
					.show();
		} else {
			m_intCurrentPage--;
			viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_in));
			viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
					R.anim.push_right_out));
			// showNext is also used going back, so the copies always rotate in the same order and
			// only the right-slide animations mark the direction.
			viewFlipper.showNext();
			View view = viewFlipper.getCurrentView();
			if (original_view_one.equals(view)) {// 当前view为one
				currentOriginalView = (OriginalEditionView) original_view_one
						.findViewById(R.id.original_image);
			}
			if (original_view_two.equals(view)) // 当前view为two
			{
				currentOriginalView = (OriginalEditionView) original_view_two
						.findViewById(R.id.original_image);
			}
			if (original_view_three.equals(view)) // 当前view为three
			{
				currentOriginalView = (OriginalEditionView) original_view_three
						.findViewById(R.id.original_image);
			}
			currentOriginalView.setListener(this);
			currentOriginalView.free();
			currentOriginalView.getOriginalData(m_intCurrentPage,
					mid, miid);
		}
	}

	public boolean onTouchEvent(MotionEvent event) {
		Log.d("onTouchEvent", "............onTouchEvent.............");
		// Events go to the page view and the gesture detector only when the Activity's default
		// handling returns false; this method always reports the event consumed.
		boolean flag = super.onTouchEvent(event);
		if (!flag) {
			
			if (currentOriginalView != null) {
				currentOriginalView.handleTouch(event);
			}
			this.mDetector.onTouchEvent(event);
		}
		return true;
	}

	@Override
	public void onLoadedOriginalPic(int intCurrentPage) {
	}

	@Override
	public void onLoadedOriginalData(OriginalModel mdOriginal) {
		// A null model leaves the page count, title and issue id unchanged.
		if (mdOriginal != null) {
			miid=mdOriginal.getM_strMiid();
			m_intTotalPageNumber = mdOriginal.getTotalPage();
			// Pre-download runs after every successful data load, so each page turn can start
			// another task when the setting equals 1.
			if(DataSharedPreferences.setting_prior_down==1){
				preDownload();
			}
			if (mdOriginal.getM_strName() != null) {
				title = mdOriginal.getM_strName();
				tv_title.setText(title);
			}
		}
	}

	/**
	 * 预下载
	 */
	private void preDownload(){
		// Skipped until the current view holds a model; on page 4 the task gets 4 and 6 as its
		// bounds, which the log text calls three pages.
		if (currentOriginalView.originalModel != null) {
			System.out.println("==========预下载每次加载3页============");
			preLoadTask=new MediaLoadTask(mid, miid, m_intCurrentPage, m_intCurrentPage+2, new DownLoadManager.DownLoadListener() {
				
				@Override
				public void refresh(int currentPage) {
				}
			});
			preLoadTask.execute();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.original_back:
			this.finish();
			break;
		case R.id.yuanban_popmenu:
			// The menu button toggles the popup: a second tap closes it.
			if (popWindow.isShowing()) {
				popWindow.dismiss();
			} else {
				// 设置popupWindow显示的位置，参照对象，x轴的偏移量，y轴的偏移量
				int adWidth = ad.getWidth();
				// With WRAP_CONTENT this is -2, so an ad bar 720 px wide gives an x offset of 722.
				int popWidth = popWindow.getWidth();
				int middleX = adWidth - popWidth;
				popWindow.showAsDropDown(ad, middleX, 0);
				// 更新popupWindow的状态
				popWindow.update();
			}
			break;
		case R.id.shangyiye:
			previousPage();
			// The popup is closed after the page turn so the new page is not covered.
			popWindow.dismiss();
			break;
		case R.id.xiayiye:
			nextPage();
			popWindow.dismiss();
			break;
		case R.id.jianban:
			// 跳到简版
			Intent intent = new Intent();
			intent.putExtra("mid", mid);
			intent.putExtra("miid", miid);
			intent.setClass(OriginalActivity.this, SimpleReadListActivity.class);
			startActivity(intent);
			popWindow.dismiss();
			break;
		case R.id.wangqi:
			// 往期查询
			Intent intent1 = new Intent();
			intent1.putExtra("tag", "past");
			intent1.putExtra("mid", mid);
			intent1.putExtra("mname",mname);
			intent1.setClass(OriginalActivity.this, CalendarActivity.class);
			startActivity(intent1);
			popWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Turns horizontal flings into page turns.
	 */
	class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The threshold is 120 px of horizontal travel: starting at x 500 and ending at x 300
			// gives 200 > 120, so a leftward swipe goes to the next page.
			if (e1.getX() - e2.getX() > 120) {
				nextPage();
			} else if (e1.getX() - e2.getX() < -120) {
				previousPage();
			} else {
				// Flings of 120 px or less in either direction fall through to the default result.
				return super.onFling(e1, e2, velocityX, velocityY);
			}
			return true;
		}
	}

	@Override
	public void succeed(byte[] response, int requestId) {
		switch (requestId) {
		default:
			break;
		}
	}

	@Override
	public void failed(byte[] response, int requestId) {
	}

	@Override
	public void error(int requestId) {
	}

}
