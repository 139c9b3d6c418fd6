/*
 * Stand-in for the hisun VoIP SDK's attachment instant message (IMAttachedMsg), such as a voice
 * note: who sent it, to whom, and the URL of the file.
 */
package com.hisun.phone.core.voice.model.im;

public class IMAttachedMsg extends InstanceMsg {

	private final String sender;

	private final String receiver;

	private final String fileUrl;

	public IMAttachedMsg(String sender, String receiver, String fileUrl) {
		this.sender = sender;
		this.receiver = receiver;
		this.fileUrl = fileUrl;
	}

	public String getSender() {
		return sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getFileUrl() {
		return fileUrl;
	}
}
