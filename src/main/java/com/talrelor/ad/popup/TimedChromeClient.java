package com.talrelor.ad.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Marks the TimedAd ready and calls its onLoad hook once its page has loaded.
 */
final class TimedChromeClient extends WebChromeClient {

	final TimedAd owner;

	TimedChromeClient(final TimedAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onProgressChanged(final WebView view, final int newProgress) {
		if (newProgress == 100) {
			owner.ready = true;
			owner.onLoad();
		}
	}

}
