/*
 * Adds no behaviour to PageChromeClient; it only ties the base class to an AdDialog owner.
 */
package com.talrelor.ad.popup;

/** The AdDialog's PageChromeClient. */
final class AdChromeClient extends PageChromeClient {

	AdChromeClient(final AdDialog owner) {
		super(owner);
	}

}
