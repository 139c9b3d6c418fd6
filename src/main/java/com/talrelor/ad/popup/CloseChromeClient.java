/*
 * Adds no behaviour to PageChromeClient; it only ties the base class to a CloseButtonAd owner.
 */
package com.talrelor.ad.popup;

/** The CloseButtonAd's PageChromeClient. */
final class CloseChromeClient extends PageChromeClient {

	CloseChromeClient(final CloseButtonAd owner) {
		super(owner);
	}

}
