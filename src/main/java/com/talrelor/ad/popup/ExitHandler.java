/*
 * Supplies PageHandler with the URL the ExitConfirmAd's web view shows at message time.
 */
package com.talrelor.ad.popup;

/** The ExitConfirmAd's PageHandler: its page is the one its web view shows. */
final class ExitHandler extends PageHandler {

	final ExitConfirmAd owner;

	ExitHandler(final ExitConfirmAd owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	String pageUrl() {
		// A null URL, before any page has loaded, makes PageHandler skip the action.
		return owner.webView.getUrl();
	}

}
