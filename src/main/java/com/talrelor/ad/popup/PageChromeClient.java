/*
 * Watches page load progress and turns a finished load into the owner's ready state.
 */
package com.talrelor.ad.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Marks its popup ready and calls its onLoad hook once its page has loaded. Each popup has its
 * own subclass.
 */
class PageChromeClient extends WebChromeClient {

	final AdView2 owner;

	PageChromeClient(final AdView2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
		// Only the value 100 counts, and each report of 100 sets ready and calls onLoad again.
		if (newProgress == 100) {
			owner.ready = true;
			owner.onLoad();
		}
	}

}
