/*
 * Keeps the display size in static fields that init fills from the context's display metrics.
 * Until init has run, both getters return 0.
 */
package com.talrelor.ad.util;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read by init. The two location fields are the ones LocationHandler
 * requests updates with; nothing in the library sets them.
 */
public final class ScreenMetrics {

	private static int screenWidth;
	private static int screenHeight;

	LocationManager locationManager;
	LocationListener locationListener;

	public static void init(final Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// These are the pixel sizes at the moment of the call; a later rotation is not reflected
		// until init runs again.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	public static int getScreenWidth() {
		return screenWidth;
	}

	public static int getScreenHeight() {
		return screenHeight;
	}

}
