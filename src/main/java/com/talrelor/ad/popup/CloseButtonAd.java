/*
 * Full-screen dialog ad. A WebView fills the screen, a 30dp close button sits at top right, and a
 * round countdown badge at bottom left stays hidden until a countdown starts. showCountdown shows
 * the dialog and, for a positive delay, posts CloseCountdownTask on the main looper once a second
 * until the count runs out. The inner AdRelativeLayout feeds window visibility back: hiding
 * cancels the pending tick, and a second onShown after showCountdown closes the dialog. Every
 * dismissal reaches the callback's onClose through CloseDismissListener.
 */
package com.talrelor.ad.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import com.talrelor.ad.AdWebViewClient;
import com.talrelor.ad.listener.AdActionListener;
import com.talrelor.ad.listener.AdCallback;
import com.talrelor.ad.util.AssetLoader;

public final class CloseButtonAd extends AdView2 implements AdActionListener {

	/**
	 * Counts onShown calls since the last showCountdown. It is reset to 0 there, and any value
	 * above 1 dismisses the dialog.
	 */
	private AtomicInteger closeCount = new AtomicInteger(0);
	/**
	 * getHandler returns this handler, so it is the one setBlowActive hands to the blow detector.
	 */
	Handler handler = new CloseHandler(this);
	/**
	 * Bound to the main looper, so every countdown tick runs on the UI thread.
	 */
	Handler mainHandler;
	WebView webView;
	Dialog dialog;
	/**
	 * A single task instance is reused for every post, so removeCallbacks(closeTask) can find and
	 * cancel it.
	 */
	Runnable closeTask;
	TextView countdownView;
	/**
	 * Seconds left on the badge. showCountdown sets it and CloseCountdownTask decrements it.
	 */
	int remaining;

	public CloseButtonAd(final Activity activity, final AdCallback listener) {
		super(activity);
		this.listener = listener;
		mainHandler = new Handler(Looper.getMainLooper());

		webView = new WebView(activity);
		webView.setWebChromeClient(new CloseChromeClient(this));
		webView.setWebViewClient(new AdWebViewClient(activity, this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		// Read from this WebView after its settings are applied, and kept for getUserAgent.
		userAgent = webView.getSettings().getUserAgentString();

		ImageView closeView = new ImageView(activity);
		Drawable closeDraw = AssetLoader.loadDrawable(getContext(), "oto_close_ad.png");
		closeView.setBackgroundDrawable(closeDraw);
		// 30dp converted to pixels and shared by the close button and the badge. At a density of 3
		// this gives 90px.
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, activity.getResources().getDisplayMetrics());
		closeView.setOnClickListener(new CloseClickListener(this));

		countdownView = new TextView(activity);
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		gd.setColor(Color.parseColor("#70000000"));
		gd.setSize(size, size);
		countdownView.setBackgroundDrawable(gd);
		countdownView.setText("");
		countdownView.setTextColor(Color.WHITE);
		countdownView.setTextSize(14f);
		countdownView.setGravity(Gravity.CENTER);
		// The badge stays GONE until a showCountdown call with a positive delay.
		countdownView.setVisibility(View.GONE);

		AdRelativeLayout rl = new AdRelativeLayout(activity, this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rl.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addView(closeView, rlp);

		rlp = new RelativeLayout.LayoutParams(size, size);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// These margins are raw pixels, not dp.
		rlp.setMargins(5, 5, 5, 5);
		rl.addView(countdownView, rlp);

		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rl);

		// Every dismissal goes through this listener, whichever path caused it.
		dialog.setOnDismissListener(new CloseDismissListener(this));

		closeTask = new CloseCountdownTask(this);
	}

	public final void showCountdown(final double delay) {
		// A failure to show only prints a trace, and the reset and countdown below still run.
		try {
			if (!dialog.isShowing())
				dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeCount.set(0);
		// With a delay of zero or below, no tick is scheduled and the badge is left as it was. The
		// dialog then stays until the close button or onShown dismisses it.
		if (delay > 0) {
			// The cast truncates. A delay of 3.7 starts at 3, and the ticks show 2, 1, 0, closing
			// about three seconds later. A delay of 0.5 starts at 0 and closes on the first tick.
			remaining = (int) delay;
			countdownView.setText(String.valueOf(remaining));
			countdownView.setVisibility(View.VISIBLE);
			// Removing first keeps a single tick chain when showCountdown is called again during a
			// countdown.
			mainHandler.removeCallbacks(closeTask);
			mainHandler.postDelayed(closeTask, 1000);
		}
	}

	@Override
	public final void loadUrl(final String url) {
		ready = false;
		webView.loadUrl(url);
	}

	/**
	 * Closes the dialog once the ad becomes visible again after being shown.
	 */
	@Override
	public final void onShown() {
		// The count was zeroed right after show(), so the first visible report gives 1 and leaves
		// the dialog open. A later report gives 2 or more and dismisses it.
		if (closeCount.incrementAndGet() > 1) {
			try {
				if (dialog != null)
					dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onHidden() {
		// Nothing reposts the tick when the window returns, so the count stays frozen until the
		// next showCountdown.
		mainHandler.removeCallbacks(closeTask);
	}

	@Override
	public final Handler getHandler() {
		return handler;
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
