/*
 * Sends every link the ad page would follow to an ACTION_VIEW intent started from the host
 * activity, so no link ever loads inside the web view itself.
 */
package com.talrelor.ad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talrelor.ad.listener.AdActionListener;

/**
 * A link clicked in an ad page opens outside the app (browser, market, dialer), started from the
 * host activity. The popup notices the user leaving and coming back through its content layout.
 */
public final class AdWebViewClient extends WebViewClient {

	private final Activity activity;

	public AdWebViewClient(final Activity activity, final AdActionListener listener) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		// If the intent cannot be started, for example because no app handles the URL's scheme,
		// the exception is printed and swallowed.
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This returns true even when the start failed, so the web view never navigates.
		return true;
	}

}
