/*
 * Handler on a given looper that registers the owner's locationListener with the owner's
 * LocationManager. Message 1 uses the network provider and message 2 the GPS provider. Any other
 * code does nothing.
 */
package com.talrelor.ad.util;

import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class LocationHandler extends Handler {

	final ScreenMetrics owner;

	LocationHandler(final ScreenMetrics owner, final Looper looper) {
		super(looper);
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			try {
				// Updates come at most every 300000 ms (five minutes) and after 500 metres of
				// movement. Any exception, such as a SecurityException without location
				// permission, is swallowed.
				owner.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 300000, 500.0f, owner.locationListener);
			} catch (Exception e) {
			}
			break;
		case 2:
			try {
				owner.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 300000, 500.0f, owner.locationListener);
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

	}

}
