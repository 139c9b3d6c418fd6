/*
 * Writes debug-level lines under one fixed tag, so all output of the library can be filtered
 * together.
 */
package com.talrelor.ad.util;

import android.util.Log;

public final class Logger {

	private static final String TAG = "talrelor.ad";

	public static void log(final String msg) {
		Log.d(TAG, msg);
	}

}
