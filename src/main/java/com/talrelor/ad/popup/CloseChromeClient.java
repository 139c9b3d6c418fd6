package com.talrelor.ad.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Marks the CloseButtonAd ready and calls its onLoad hook once its page has loaded.
 */
final class CloseChromeClient extends WebChromeClient {

	final CloseButtonAd owner;

	CloseChromeClient(final CloseButtonAd owner) {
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
