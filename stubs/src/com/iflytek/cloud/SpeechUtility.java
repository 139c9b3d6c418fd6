/*
 * Stand-in for the iflytek speech SDK (SpeechUtility): the real one sets up the speech service
 * with the app id. The app only initialises it and uses no speech feature, so this does nothing
 * more than hand back one instance.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility sInstance;

	private SpeechUtility() {
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		if (sInstance == null) {
			sInstance = new SpeechUtility();
		}
		return sInstance;
	}
}
