/*
 * Holds the VoIP account as one static string shared across the app.
 */
package com.torvitix.voip;

public class CCPConfig {

	/**
	 * This device's VoIP account, set when MyHelper registers the device; empty, never null, before.
	 */
	public static String VoIP_ID = "";
}
