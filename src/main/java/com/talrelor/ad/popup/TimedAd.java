/*
 * Full-screen ad shown for a five-second countdown. The dialog is not cancelable, so the back key
 * does not close it. It closes when TimedCountdownTask brings the count to zero, or when onShown
 * sees the window come back a second time. show() resets the count to 5 and starts the
 * once-a-second ticks on the main looper, and onHidden stops them. Every dismissal reaches the
 * callback's onClose through TimedDismissListener.
 */
package com.talrelor.ad.popup;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import com.talrelor.ad.AdWebViewClient;
import com.talrelor.ad.listener.AdActionListener;
import com.talrelor.ad.listener.AdCallback;

public final class TimedAd extends AdView2 implements AdActionListener {

	/**
	 * Counts onShown calls since the last show(). Any value above 1 dismisses the dialog.
	 */
	private AtomicInteger closeCount = new AtomicInteger(0);
	/**
	 * Seconds left. show() sets it back to 5, so every show counts down from 5.
	 */
	int remaining = 5;
	/**
	 * getHandler returns this handler, so it is what setBlowActive gives the blow detector.
	 */
	Handler handler = new TimedHandler(this);
	/**
	 * Bound to the main looper, so every tick runs on the UI thread.
	 */
	Handler mainHandler;
	WebView webView;
	Dialog dialog;
	/**
	 * A single task instance is reused for every post, so removeCallbacks(tickTask) can cancel it.
	 */
	Runnable tickTask;
	TextView countdownView;

	public TimedAd(final Activity activity, final AdCallback listener) {
		super(activity);
		this.listener = listener;
		mainHandler = new Handler(Looper.getMainLooper());

		webView = new WebView(activity);
		webView.setWebChromeClient(new TimedChromeClient(this));
		webView.setWebViewClient(new AdWebViewClient(activity, this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		userAgent = webView.getSettings().getUserAgentString();

		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, activity.getResources().getDisplayMetrics());

		countdownView = new TextView(activity);
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		gd.setColor(Color.parseColor("#70000000"));
		gd.setSize(size, size);
		countdownView.setBackgroundDrawable(gd);
		// The badge shows 5 from construction, before any show().
		countdownView.setText(String.valueOf(remaining));
		countdownView.setTextColor(Color.WHITE);
		countdownView.setTextSize(14f);
		countdownView.setGravity(Gravity.CENTER);

		AdRelativeLayout rl = new AdRelativeLayout(activity, this);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rl.addView(webView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(size, size);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// These margins are raw pixels, not dp.
		rlp.setMargins(5, 5, 5, 5);
		rl.addView(countdownView, rlp);

		dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(rl);

		// The back key cannot dismiss the dialog, so the countdown and onShown are the only ways
		// it closes.
		dialog.setCancelable(false);

		dialog.setOnDismissListener(new TimedDismissListener(this));

		tickTask = new TimedCountdownTask(this);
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
		// The count is zeroed right after show(), so the first visible report leaves the dialog
		// open. A report after the window was hidden and shown again dismisses it.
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
		// Nothing reposts the tick on return. If the window comes back, the second onShown closes
		// the dialog anyway.
		mainHandler.removeCallbacks(tickTask);
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	public final void show() {
		try {
			if (!dialog.isShowing())
				dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Worked example: 5 is shown now, and ticks at 1s through 5s show 4, 3, 2, 1, 0. The tick
		// that reaches 0 dismisses, so the dialog closes about five seconds after show.
		closeCount.set(0);
		remaining = 5;
		countdownView.setText(String.valueOf(remaining));
		// Removing first keeps a single tick chain when show() is called again mid-countdown.
		mainHandler.removeCallbacks(tickTask);
		mainHandler.postDelayed(tickTask, 1000);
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
