/*
 * Stand-in for the ad network's offer wall (OffersManager): the real one shows a screen of
 * recommended apps served by the ad network. This stand-in opens nothing; it logs the call and
 * keeps the last device string in lastDeviceInfo so a test can see it was reached.
 */
package com.talrelor.wall;

import android.app.Activity;
import android.util.Log;

public class OffersManager {

	private static final String TAG = "OffersManager";

	public static String lastDeviceInfo;

	public static void showRecommends(Activity activity, String deviceInfo) {
		lastDeviceInfo = deviceInfo;
		Log.i(TAG, "showRecommends: " + deviceInfo);
	}
}
