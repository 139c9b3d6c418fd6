/*
 * Built on the main looper, so messages sent from the sensor or recorder threads are handled on
 * the UI thread. There it starts an ACTION_VIEW intent for the URL the subclass supplies.
 */
package com.talrelor.ad.popup;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings shake and blow events onto the UI thread. what 1 (a shake or a blow) is the ad action:
 * the page the popup shows opens outside the app, as a click on it does. Each popup has its own
 * subclass, which names the page.
 */
abstract class PageHandler extends Handler {

	final AdView2 owner;

	PageHandler(final AdView2 owner) {
		// Bound to the main looper whatever thread constructs it.
		super(Looper.getMainLooper());
		this.owner = owner;
	}

	/** The URL of the page the popup shows, or null. */
	abstract String pageUrl();

	@Override
	public final void handleMessage(final Message msg) {
		// Messages with any other what value are ignored.
		if (msg.what == 1) {
			String url = pageUrl();
			if (url == null)
				return;
			try {
				owner.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
