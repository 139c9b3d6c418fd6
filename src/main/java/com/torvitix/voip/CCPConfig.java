package com.torvitix.voip;

public class CCPConfig {

	/**
	 * This device's VoIP account. Empty, never null, until one is known.
	 */
	public static String VoIP_ID = "";
}
