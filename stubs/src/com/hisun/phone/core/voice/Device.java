/*
 * Stand-in for the hisun VoIP SDK's device (Device): the real one places and carries calls over
 * the cloud communication platform. This stand-in opens no connection and carries no audio:
 * makeCall returns a call id and then, on a background thread about 300 ms apart, raises
 * onCallProceeding, onCallAlerting and onCallAnswered (or onMakeCallFailed with NOTFOUND for an
 * empty number); releaseCall raises onCallReleased. Mute and speaker only keep their state.
 */
package com.hisun.phone.core.voice;

import android.text.TextUtils;

import com.hisun.phone.core.voice.DeviceListener.Reason;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.listener.OnVoIPListener;
import com.hisun.phone.core.voice.util.Log4Util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Device {

	private static final String TAG = "Device";

	private static final long STEP_DELAY = 300;

	public enum Codec {
		Codec_iLBC, Codec_SILK8K, Codec_G729
	}

	public enum CallType {
		VOICE, DIRECT
	}

	private final AtomicInteger lastCallId = new AtomicInteger();

	private final Set<String> calls = Collections.synchronizedSet(new HashSet<String>());

	private volatile OnVoIPListener voipListener;

	private volatile boolean mute;

	private volatile boolean loudSpeaker;

	Device() {
	}

	public void setCodecEnabled(Codec codec, boolean enabled) {
		Log4Util.d(TAG, "setCodecEnabled " + codec + " " + enabled);
	}

	public void setOnVoIPListener(OnVoIPListener listener) {
		this.voipListener = listener;
	}

	public void setOnIMListener(OnIMListener listener) {
	}

	public void answerCallTypeUpdate(String callId, int type) {
		Log4Util.d(TAG, "answerCallTypeUpdate " + callId + " " + type);
	}

	public String makeCall(CallType type, final String number) {
		final String callId = String.valueOf(lastCallId.incrementAndGet());
		calls.add(callId);
		Log4Util.d(TAG, "makeCall " + type + " " + number + " -> " + callId);
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (!waitStep(callId)) {
					return;
				}
				if (TextUtils.isEmpty(number)) {
					calls.remove(callId);
					OnVoIPListener l = voipListener;
					if (l != null) {
						l.onMakeCallFailed(callId, Reason.NOTFOUND);
					}
					return;
				}
				OnVoIPListener l = voipListener;
				if (l != null) {
					l.onCallProceeding(callId);
				}
				if (!waitStep(callId)) {
					return;
				}
				l = voipListener;
				if (l != null) {
					l.onCallAlerting(callId);
				}
				if (!waitStep(callId)) {
					return;
				}
				l = voipListener;
				if (l != null) {
					l.onCallAnswered(callId);
				}
			}
		}).start();
		return callId;
	}

	/**
	 * Waits one step; false when the call has been released meanwhile.
	 */
	private boolean waitStep(String callId) {
		try {
			Thread.sleep(STEP_DELAY);
		} catch (InterruptedException e) {
			return false;
		}
		return calls.contains(callId);
	}

	public void releaseCall(final String callId) {
		if (!calls.remove(callId)) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				OnVoIPListener l = voipListener;
				if (l != null) {
					l.onCallReleased(callId);
				}
			}
		}).start();
	}

	public void setMute(boolean on) {
		mute = on;
	}

	public boolean getMuteStatus() {
		return mute;
	}

	public void enableLoudsSpeaker(boolean enable) {
		loudSpeaker = enable;
	}

	public boolean getLoudsSpeakerStatus() {
		return loudSpeaker;
	}

	public void sendDTMF(String callId, char dtmf) {
		Log4Util.d(TAG, "sendDTMF " + callId + " " + dtmf);
	}

	public void release() {
		calls.clear();
		voipListener = null;
	}
}
