/*
 * Stand-in for the Umeng analytics SDK (MobclickAgent): the real one reports page and session
 * statistics to the Umeng service. This stand-in keeps the calls the app makes and does nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	/**
	 * Every method here records nothing, while Umeng's agent logs sessions and pages and sends
	 * them to its service.
	 */
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onKillProcess(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean enabled) {
	}
}
