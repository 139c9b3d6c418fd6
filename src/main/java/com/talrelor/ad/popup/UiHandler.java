/*
 * Supplies PageHandler with the URL the AdDialog's web view shows at message time.
 */
package com.talrelor.ad.popup;

/** The AdDialog's PageHandler: its page is the one its web view shows. */
final class UiHandler extends PageHandler {

	final AdDialog owner;

	UiHandler(final AdDialog owner) {
		super(owner);
		this.owner = owner;
	}

	@Override
	String pageUrl() {
		// A null URL, before any page has loaded, makes PageHandler skip the action.
		return owner.webView.getUrl();
	}

}
