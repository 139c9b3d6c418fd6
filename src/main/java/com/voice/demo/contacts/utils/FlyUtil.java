/*
 * Starts an activity by class from a given activity.
 */
package com.voice.demo.contacts.utils;

import android.app.Activity;
import android.content.Intent;

public class FlyUtil {

	public static void intentForward(Activity activity, Class<?> cls) {
		// A new, empty intent means no extras are passed.
		intentForward(activity, cls, new Intent());
	}

	/**
	 * Starts cls with the given intent, keeping its extras.
	 */
	public static void intentForward(Activity activity, Class<?> cls, Intent intent) {
		// setClass overwrites any component the intent already named, so cls is always the target.
		intent.setClass(activity, cls);
		activity.startActivity(intent);
	}
}
