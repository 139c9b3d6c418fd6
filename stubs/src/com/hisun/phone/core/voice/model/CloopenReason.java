/*
 * Stand-in for the hisun VoIP SDK's result code (CloopenReason): code 0 means success.
 */
package com.hisun.phone.core.voice.model;

public class CloopenReason {

	private final int reasonCode;

	private final String message;

	public CloopenReason(int reasonCode, String message) {
		this.reasonCode = reasonCode;
		this.message = message;
	}

	public boolean isError() {
		return reasonCode != 0;
	}

	public int getReasonCode() {
		return reasonCode;
	}

	public String getMessage() {
		return message;
	}
}
