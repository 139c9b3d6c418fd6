/*
 * Receives network outcomes: succeed and failed get the raw response bytes plus an event code, and
 * error gets only the code.
 */
package com.torvitix.connect;

/**
 * 网络监听
 */
public interface HttpConnectLister {
	void succeed(byte[] json, int eventID);
	void failed(byte[] json, int eventID);
	void error(int eventId);
}
