/*
 * Checks external storage by comparing its state with MEDIA_MOUNTED, so a read-only mount does not
 * count.
 */
package com.torvitix.voip;

import android.os.Environment;

public class CCPUtil {

	/**
	 * True when external storage is mounted.
	 */
	public static boolean isExistExternalStore() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
