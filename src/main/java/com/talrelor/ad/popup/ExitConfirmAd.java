/*
 * Exit-confirmation dialog. A translucent dark backdrop centres a rounded box holding a title row,
 * a WebView ad and a row of three buttons. The box width comes from the shorter screen side, so it
 * is the same in portrait and landscape. The WebView starts on a bundled asset page until loadUrl
 * replaces it. The exit button dismisses and calls onClose, cancel only dismisses, and the third
 * button opens recommendations; show() displays the dialog if it is not already up.
 */
package com.talrelor.ad.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import com.talrelor.ad.AdWebViewClient;
import com.talrelor.ad.listener.AdActionListener;
import com.talrelor.ad.listener.AdCallback;
import com.talrelor.ad.util.DimensionUtil;
import com.talrelor.ad.util.ScreenMetrics;

public final class ExitConfirmAd extends AdView2 implements AdActionListener {

	private AtomicInteger counter = new AtomicInteger(0);

	WebView webView;
	Dialog dialog;
	/**
	 * getHandler returns this ExitHandler, so it is what setBlowActive gives the blow detector.
	 */
	Handler handler = new ExitHandler(this);

	public ExitConfirmAd(final Activity activity, final AdCallback listener) {
		super(activity);

		this.listener = listener;

		// ScreenMetrics is initialised with this activity before its width and height are read.
		ScreenMetrics.init(activity);
		final int minPX = Math.min(ScreenMetrics.getScreenWidth(), ScreenMetrics.getScreenHeight());
		// Integer math, multiplied before dividing. A 1080x1920 screen gives 1080 * 580 / 640 =
		// 978px.
		final int contentWidth = minPX * 580 / 640;

		webView = new WebView(activity);
		webView.setWebChromeClient(new ExitChromeClient(this));
		webView.setWebViewClient(new AdWebViewClient(activity, this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		userAgent = webView.getSettings().getUserAgentString();

		RelativeLayout mainLayout = new RelativeLayout(activity);
		// The content box sits in the middle of the screen.
		mainLayout.setGravity(Gravity.CENTER);
		// Black at alpha 0xbb (187 of 255) dims the activity that shows through the translucent
		// dialog.
		mainLayout.setBackgroundColor(0xbb000000);

		AdLinearLayout layoutContent = new AdLinearLayout(activity, this);
		layoutContent.setOrientation(LinearLayout.VERTICAL);

		GradientDrawable background = new GradientDrawable();
		// Nearly opaque white (alpha 0xde) with 25px rounded corners.
		background.setColor(0xdeffffff);
		background.setCornerRadius(25);
		layoutContent.setBackgroundDrawable(background);

		// WRAP_CONTENT lets the fixed-size rows set the box size, and the parent's centre gravity
		// places it.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mainLayout.addView(layoutContent, rlp);

		TextView tvTitle = new TextView(activity);
		tvTitle.setGravity(Gravity.CENTER);
		tvTitle.setTextColor(0xff666666);
		tvTitle.setTextSize(16);
		tvTitle.setText("确定退出?");
		// The title row is 30dp high and as wide as the box.
		int tvTitleHeight = DimensionUtil.dipToPx(activity, 30);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(contentWidth, tvTitleHeight);
		layoutContent.addView(tvTitle, rowParams);

		webView.setBackgroundColor(Color.parseColor("#cecece"));
		int margin = DimensionUtil.dipToPx(activity, 120);
		// The WebView is the box width minus 120dp tall. At 978px wide and a density of 3, 120dp
		// is 360px, so it is 978x618, and the box totals 90 + 618 + 180 = 888px high.
		rowParams = new LinearLayout.LayoutParams(contentWidth, contentWidth - margin);
		layoutContent.addView(webView, rowParams);

		LinearLayout layoutBtn = new LinearLayout(activity);
		layoutBtn.setOrientation(LinearLayout.HORIZONTAL);
		layoutBtn.setGravity(Gravity.CENTER);
		int padding = DimensionUtil.dipToPx(activity, 10);
		// 10dp padding on every side of the 60dp button row leaves the buttons 40dp high.
		layoutBtn.setPadding(padding, padding, padding, padding);
		int layoutBtnHeight = DimensionUtil.dipToPx(activity, 60);
		layoutContent.addView(layoutBtn, new LinearLayout.LayoutParams(contentWidth, layoutBtnHeight));

		Button btnExit = new Button(activity);
		btnExit.setTextColor(0xff666666);
		btnExit.setTextSize(14);
		btnExit.setText("退出");
		btnExit.setGravity(Gravity.CENTER);

		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(Color.WHITE);
		normalDrawable.setCornerRadius(10);
		// Both states keep the same 1px grey border, so only the fill changes on press.
		normalDrawable.setStroke(1, 0xff9d9d9d);
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(0xffd7d7d7);
		pressedDrawable.setCornerRadius(10);
		pressedDrawable.setStroke(1, 0xff9d9d9d);
		// A StateListDrawable uses the first entry that matches, so the empty state set must come
		// last. Placed earlier, it would match every state and hide the darker look.
		StateListDrawable stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateListDrawable.addState(new int[] {}, normalDrawable);
		btnExit.setBackgroundDrawable(stateListDrawable);

		// Exit dismisses the dialog and also calls onClose.
		btnExit.setOnClickListener(new ExitConfirmListener(this));

		Button btnCancel = new Button(activity);
		btnCancel.setTextColor(Color.WHITE);
		btnCancel.setTextSize(14);
		btnCancel.setText("取消");
		btnCancel.setGravity(Gravity.CENTER);

		normalDrawable = new GradientDrawable();
		normalDrawable.setColor(0xff00c481);
		normalDrawable.setCornerRadius(10);
		normalDrawable.setStroke(1, 0xff9d9d9d);
		pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(0xff01a56d);
		pressedDrawable.setCornerRadius(10);
		pressedDrawable.setStroke(1, 0xff9d9d9d);
		stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateListDrawable.addState(new int[] {}, normalDrawable);
		btnCancel.setBackgroundDrawable(stateListDrawable);

		// Cancel only dismisses, with no callback.
		btnCancel.setOnClickListener(new CancelClickListener(this));

		Button btnMore = new Button(activity);
		btnMore.setTextColor(Color.WHITE);
		btnMore.setTextSize(14);
		btnMore.setText("更多推荐");
		btnMore.setGravity(Gravity.CENTER);

		normalDrawable = new GradientDrawable();
		normalDrawable.setColor(0xffe94b35);
		normalDrawable.setCornerRadius(10);
		normalDrawable.setStroke(1, 0xff9d9d9d);
		pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(0xffd23721);
		pressedDrawable.setCornerRadius(10);
		pressedDrawable.setStroke(1, 0xff9d9d9d);
		stateListDrawable = new StateListDrawable();
		stateListDrawable.addState(new int[] { android.R.attr.state_focused }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_selected }, pressedDrawable);
		stateListDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedDrawable);
		stateListDrawable.addState(new int[] {}, normalDrawable);
		btnMore.setBackgroundDrawable(stateListDrawable);

		// This button leaves the dialog open while recommendations are shown.
		btnMore.setOnClickListener(new MoreRecommendsListener(this, activity));

		// Each button has weight 1, so the three share the row evenly. One
		// params object serves all three.
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		buttonParams.weight = 1;
		// 5dp on each side of every button puts 10dp between neighbours.
		int buttonMargin = DimensionUtil.dipToPx(activity, 5);
		buttonParams.setMargins(buttonMargin, 0, buttonMargin, 0);
		layoutBtn.addView(btnExit, buttonParams);
		layoutBtn.addView(btnCancel, buttonParams);
		layoutBtn.addView(btnMore, buttonParams);

		// The translucent theme lets the activity show behind the backdrop. This dialog has no
		// dismiss listener, so closing it by cancel or the back key never reaches onClose.
		dialog = new Dialog(activity, android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(mainLayout);

		// The bundled page is loaded last in the constructor and stays until loadUrl points the
		// WebView elsewhere.
		webView.loadUrl("file:///android_asset/oto_ad_default.html");
	}

	@Override
	public final void loadUrl(final String url) {
		ready = false;
		webView.loadUrl(url);
	}

	@Override
	public final void onShown() {

	}

	@Override
	public final void onHidden() {

	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	public final void show() {
		// Shows the dialog only if it is not already showing. Any exception prints a trace instead
		// of propagating.
		try {
			if (!dialog.isShowing())
				dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected final void onWindowVisibilityChanged(final int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Shaking is turned off when this view's window is not visible. Becoming visible again
		// does not turn it back on.
		if (visibility != VISIBLE)
			setShakeActive(false);
	}

}
