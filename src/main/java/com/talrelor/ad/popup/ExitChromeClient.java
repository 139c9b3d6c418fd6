package com.talrelor.ad.popup;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Marks the ExitConfirmAd ready and calls its onLoad hook once its page has loaded.
 */
final class ExitChromeClient extends WebChromeClient {

	final ExitConfirmAd owner;

	ExitChromeClient(final ExitConfirmAd owner) {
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
