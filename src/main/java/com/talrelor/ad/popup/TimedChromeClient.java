/*
 * Adds no behaviour to PageChromeClient; it only ties the base class to a TimedAd owner.
 */
package com.talrelor.ad.popup;

/** The TimedAd's PageChromeClient. */
final class TimedChromeClient extends PageChromeClient {

	TimedChromeClient(final TimedAd owner) {
		super(owner);
	}

}
