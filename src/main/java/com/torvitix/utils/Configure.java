/*
 * Keeps the metrics of the activity passed to init in static fields shared by the whole app.
 * screenWidth and screenHeight stay 0 until init runs.
 */
package com.torvitix.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, filled by init.
 */
public class Configure {

	public static int screenWidth;
	public static int screenHeight;
	private static float density;

	public static void init(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	/**
	 * dp to pixels, rounded. Before init it uses the system display's density.
	 */
	public static int dip2px(float dipValue) {
		// A zero density means init has not run yet. The system value is stored so that later
		// calls skip this lookup.
		if (density == 0) {
			density = Resources.getSystem().getDisplayMetrics().density;
		}
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dipValue * density + 0.5f);
	}
}
