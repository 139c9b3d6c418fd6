/*
 * Stand-in for the Umeng analytics SDK configuration (AnalyticsConfig): the real one sets how
 * statistics are sent to the Umeng service. This stand-in does nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {

	/**
	 * The flag is ignored in this stub, while Umeng's version turns on encryption of the
	 * statistics it sends.
	 */
	public static void enableEncrypt(boolean enabled) {
	}
}
