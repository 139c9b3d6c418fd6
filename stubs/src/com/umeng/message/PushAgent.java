/*
 * Stand-in for the Umeng push SDK (PushAgent): the real one registers the device with the Umeng
 * push service and shows the notifications it sends. This stand-in opens no connection; it keeps
 * the enabled flag and the notification click handler it is given, so a run or a test can deliver
 * a message with getNotificationClickHandler().dealWithCustomAction(context, msg).
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent sInstance;

	private boolean enabled;

	private UmengNotificationClickHandler notificationClickHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PushAgent();
		}
		return sInstance;
	}

	public void onAppStart() {
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * This stub only sets the flag, while Umeng's enable also registers the device with its push
	 * service.
	 */
	public void enable() {
		enabled = true;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		this.notificationClickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
