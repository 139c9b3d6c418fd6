/*
 * Stand-in for the hisun VoIP SDK's logger (Log4Util): writes debug lines to android.util.Log
 * while logging is on.
 */
package com.hisun.phone.core.voice.util;

import android.util.Log;

public class Log4Util {

	private static boolean enabled = true;

	public static void init(boolean debug) {
		enabled = debug;
	}

	public static void d(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}
}
