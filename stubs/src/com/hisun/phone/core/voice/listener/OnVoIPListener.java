/*
 * Stand-in for the hisun VoIP SDK's call listener (OnVoIPListener): the call events the app
 * handles.
 */
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.DeviceListener.Reason;

public interface OnVoIPListener {

	void onCallProceeding(String callId);

	void onCallAlerting(String callId);

	void onCallAnswered(String callId);

	void onCallPaused(String callId);

	void onCallPausedByRemote(String callId);

	void onCallReleased(String callId);

	void onMakeCallFailed(String callId, Reason reason);

	void onCallTransfered(String callId, String destination);

	void onCallback(int state, String selfPhone, String destPhone);

	void onCallMediaInitFailed(String callId, int reason);

	void onCallMediaUpdateRequest(String callId, int mediaType);

	void onCallMediaUpdateResponse(String callId, int reason);

	void onCallVideoRatioChanged(String callId, String resolution);
}
