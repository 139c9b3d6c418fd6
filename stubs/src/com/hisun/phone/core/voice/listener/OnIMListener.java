/*
 * Stand-in for the hisun VoIP SDK's instant-message listener (OnIMListener): the message and
 * voice-recording events the app handles.
 */
package com.hisun.phone.core.voice.listener;

import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.InstanceMsg;

public interface OnIMListener {

	void onSendInstanceMessage(CloopenReason reason, InstanceMsg msg);

	void onReceiveInstanceMessage(InstanceMsg msg);

	void onConfirmIntanceMessage(CloopenReason reason);

	void onDownloadAttached(CloopenReason reason, String result);

	void onRecordingTimeOut(long duration);

	void onRecordingAmplitude(double amplitude);

	void onFinishedPlaying();
}
