/*
 * Stand-in for the Umeng push SDK's notification click handler: the app subclasses it and
 * overrides dealWithCustomAction, which runs when the user taps a pushed notification.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}
