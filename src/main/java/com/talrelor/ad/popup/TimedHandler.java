/*
 * Supplies PageHandler with the URL the TimedAd's web view shows at message time.
 */
package com.talrelor.ad.popup;

/** The TimedAd's PageHandler: its page is the one its web view shows. */
final class TimedHandler extends PageHandler {

	final TimedAd owner;

	TimedHandler(final TimedAd owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	String pageUrl() {
		// A null URL, before any page has loaded, makes PageHandler skip the action.
		return owner.webView.getUrl();
	}

}
