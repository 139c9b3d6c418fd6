/*
 * Stand-in for the hisun (cloud communication) VoIP SDK entry point (CCPCall): the real one loads
 * the native VoIP engine and registers the device with the platform. This stand-in opens no
 * connection: init reports onInitialized on a new thread, and createDevice returns a Device and
 * then reports onConnected on a new thread.
 */
package com.hisun.phone.core.voice;

import android.content.Context;

import java.util.Map;

public class CCPCall {

	private static volatile boolean initialized;

	public interface InitListener {

		void onInitialized();

		void onError(Exception exception);
	}

	public static void init(Context context, final InitListener listener) {
		initialized = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				listener.onInitialized();
			}
		}).start();
	}

	public static Device createDevice(final DeviceListener listener, Map<String, String> params) {
		Device device = new Device();
		new Thread(new Runnable() {

			@Override
			public void run() {
				listener.onConnected();
			}
		}).start();
		return device;
	}

	public static void shutdown() {
		initialized = false;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
