/*
 * Bridges ShakeDetector's listener interface to the popup's handler message queue.
 */
package com.talrelor.ad.popup;

import android.os.Handler;

import com.talrelor.ad.sensor.ShakeListener;

/**
 * Passes a shake to the owner's handler as message 1. The handler is looked up at the shake, not
 * here: this is built in AdView2's field initializer, before the popup's handler exists.
 */
final class ShakeCallback implements ShakeListener {

	final AdView2 owner;

	ShakeCallback(final AdView2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onShake() {
		Handler handler = owner.getHandler();
		// A shake that arrives before the handler exists is dropped, not queued for later.
		if (handler != null)
			handler.sendEmptyMessage(1);
	}

}
