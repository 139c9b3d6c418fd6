/*
 * The interface only declares these calls; which of them fire, and when, is up to each
 * implementing popup.
 */
package com.talrelor.ad.listener;

import android.os.Handler;

/**
 * What every popup offers to its content layout and its web client: visibility events of the
 * page, loading a page, and the popup's own handler.
 */
public interface AdActionListener {

	void loadUrl(String url);

	void onShown();

	void onHidden();

	Handler getHandler();

}
