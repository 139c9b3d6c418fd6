/*
 * Stand-in for the hisun VoIP SDK's connection listener (DeviceListener), with the disconnect and
 * call-failure reasons (Reason) and the system events (CCPEvents) it reports.
 */
package com.hisun.phone.core.voice;

public interface DeviceListener {

	enum Reason {
		UNKNOWN("unknown error"),
		KICKEDOFF("account logged in elsewhere"),
		INVALIDPROXY("invalid proxy"),
		DECLINED("call declined"),
		NOTFOUND("callee not found"),
		CALLBUSY("callee busy"),
		TIMEOUT("call timed out");

		private final String value;

		Reason(String value) {
			this.value = value;
		}

		public String getValue() {
			return value;
		}
	}

	enum CCPEvents {
		SYSCallComing
	}

	void onConnected();

	void onDisconnect(Reason reason);

	void onFirewallPolicyEnabled();

	void onReceiveEvents(CCPEvents event);
}
