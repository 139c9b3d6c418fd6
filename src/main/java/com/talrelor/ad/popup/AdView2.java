/*
 * Abstract RelativeLayout base for the popup ads. It holds the activity, the callback, the user
 * agent, the ad info, the type and the delay. It also owns a ShakeDetector, created in the
 * constructor and wired to a ShakeCallback bound to this view. A single static BlowDetector is
 * shared by every instance and is fed messages through the subclass's getHandler. disable() stops
 * shaking for good, after which setShakeActive does nothing.
 */
package com.talrelor.ad.popup;

import android.app.Activity;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.talrelor.ad.model.AdInfo;
import com.talrelor.ad.sensor.BlowDetector;
import com.talrelor.ad.sensor.ShakeDetector;
import com.talrelor.ad.sensor.ShakeListener;
import com.talrelor.ad.listener.AdCallback;
import com.talrelor.ad.util.Logger;

public abstract class AdView2 extends RelativeLayout {

	protected boolean ready = false;
	protected AdCallback listener;
	protected Activity activity;
	protected String userAgent;
	private ShakeDetector shakeDetector;
	private int adType;
	private int delay;
	private AdInfo adInfo;
	/**
	 * Only disable() clears this. Once it is false, setShakeActive returns without touching the
	 * detector.
	 */
	private boolean enabled = true;
	/**
	 * This is static, so at most one blow detector is live across all AdView2 instances. Turning
	 * blow on for one view replaces the detector another view started.
	 */
	private static BlowDetector blowDetector;

	private ShakeListener shakeListener = new ShakeCallback(this);

	public AdView2(Activity activity) {
		super(activity);
		this.activity = activity;
		// The shake detector is created and given its listener here but not started.
		// setShakeActive(true) starts it.
		shakeDetector = new ShakeDetector(this.activity);
		shakeDetector.setListener(shakeListener);
	}

	public void onLoad() {

	}

	@Override
	public abstract Handler getHandler();

	public abstract void loadUrl(final String url);

	public final void disable() {
		shakeDetector.stop();
		this.enabled = false;
	}

	public final void setDelay(final int delay) {
		this.delay = delay;
	}

	public final void setAdType(final int adType) {
		this.adType = adType;
	}

	public final void setBlowActive(final boolean active) {
		if (active) {
			// Any earlier detector is released before a new one replaces it, so calling this with
			// true twice never leaves two running.
			if (blowDetector != null) {
				blowDetector.release();
				blowDetector = null;
			}
			blowDetector = new BlowDetector();
			// getHandler is abstract, so each subclass decides which handler receives the
			// detector's messages.
			blowDetector.setHandler(getHandler());
			blowDetector.start();
			Logger.log("打开吹一吹");
		} else {
			if (blowDetector != null) {
				blowDetector.release();
				blowDetector = null;
				Logger.log("关闭吹一吹");
			}
		}
	}

	public final void setShakeActive(final boolean active) {
		if (enabled) {
			// reset runs both before starting and before stopping.
			shakeDetector.reset();
			if (active) {
				shakeDetector.start();
				Logger.log("打开摇一摇");
			} else {
				shakeDetector.stop();
				Logger.log("关闭摇一摇");
			}
		}
	}

	public final String getUserAgent() {
		return this.userAgent;
	}

	public final AdCallback getListener() {
		return this.listener;
	}

	public final AdInfo getAdInfo() {
		return adInfo;
	}

	public final void setAdInfo(AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public final int getDelay() {
		return delay;
	}

	public final int getAdType() {
		return adType;
	}

}
