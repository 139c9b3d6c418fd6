/*
 * Adds no behaviour to PageChromeClient; it only ties the base class to an ExitConfirmAd owner.
 */
package com.talrelor.ad.popup;

/** The ExitConfirmAd's PageChromeClient. */
final class ExitChromeClient extends PageChromeClient {

	ExitChromeClient(final ExitConfirmAd owner) {
		super(owner);
	}

}
