/*
 * Converts dp to pixels using the given context's density, which is read fresh on every call.
 */
package com.torvitix.utils;

import android.content.Context;

public class DisplayUtils {

	/**
	 * dp to pixels, rounded.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
}
