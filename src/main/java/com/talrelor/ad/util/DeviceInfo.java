/*
 * Builds a query-string fragment of three key=value pairs joined by &, with the values inserted as
 * read and not URL-encoded.
 */
package com.talrelor.ad.util;

import android.content.Context;
import android.os.Build;

/**
 * The device string the offer wall gets: the phone model, the Android version and the host app's
 * package. It carries no ids of the device or the user.
 */
public final class DeviceInfo {

	public static String collect(final Context context) {
		return "model=" + Build.MODEL + "&os=" + Build.VERSION.RELEASE + "&app=" + context.getPackageName();
	}

}
