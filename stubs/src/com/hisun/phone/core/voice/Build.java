/*
 * Stand-in for the hisun VoIP SDK's version constants (Build.LIBVERSION), which the app puts in
 * its user agent.
 */
package com.hisun.phone.core.voice;

public class Build {

	public static class LIBVERSION {

		public static String FULL_VERSION = "3.6.2";
	}
}
