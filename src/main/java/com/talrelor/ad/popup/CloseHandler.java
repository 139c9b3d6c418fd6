/*
 * Supplies PageHandler with the URL the CloseButtonAd's web view shows when the message is
 * handled.
 */
package com.talrelor.ad.popup;

/** The CloseButtonAd's PageHandler: its page is the one its web view shows. */
final class CloseHandler extends PageHandler {

	final CloseButtonAd owner;

	CloseHandler(final CloseButtonAd owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	String pageUrl() {
		// getUrl gives null before any page has loaded, and PageHandler then skips the action.
		return owner.webView.getUrl();
	}

}
