/*
 * Connects the app to the VoIP SDK by acting as its init, device, call and instant-message
 * listener. registerCCP stores a registration callback and starts SDK init. onInitialized then
 * builds the Device from credentials held in Preferences2Call and attaches this object as the VoIP
 * and IM listener. Connection results go to the RegistCallBack when one is set, and otherwise go
 * out as broadcasts. Call and recording events are posted as Messages to the Handler given to
 * setHandler, tagged with the WHAT_ codes below. release tears the device down and clears the
 * singleton, after which connection callbacks return early and posts wait briefly and are then
 * dropped.
 */
package com.torvitix.voip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener;
import com.hisun.phone.core.voice.listener.OnIMListener;
import com.hisun.phone.core.voice.listener.OnVoIPListener;
import com.hisun.phone.core.voice.model.CloopenReason;
import com.hisun.phone.core.voice.model.im.IMAttachedMsg;
import com.hisun.phone.core.voice.model.im.IMTextMsg;
import com.hisun.phone.core.voice.model.im.InstanceMsg;
import com.hisun.phone.core.voice.util.Log4Util;
import com.torvitix.MyApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyHelper implements CCPCall.InitListener,
		DeviceListener, OnVoIPListener, OnIMListener {

	private static final String TAG = "MyHelper";

	public static final String DEMO_TAG = "CCP_Demo";

	private Device device;

	private Context context;

	private Handler handler;

	private Preferences2Call preferences;

	/**
	 * INITSDK Error
	 */
	public static final int WHAT_INIT_ERROR = 0x200A;

	/**
	 * OnConnect
	 */
	public static final int WHAT_ON_CONNECT = 0x2000;

	/**
	 * OnDisconnect
	 */
	public static final int WHAT_ON_DISCONNECT = 1 + WHAT_ON_CONNECT;

	/**
	 * OnCallProceeding
	 */
	public static final int WHAT_ON_CALL_PROCEEDING = 0x07 + WHAT_ON_CONNECT;

	/**
	 * OnCallAlerting
	 */
	public static final int WHAT_ON_CALL_ALERTING = 0x02 + WHAT_ON_CONNECT;

	/**
	 * OnAnswerCall
	 */
	public static final int WHAT_ON_CALL_ANSWERED = 0x03 + WHAT_ON_CONNECT;

	/**
	 * OnPauseCall
	 */
	public static final int WHAT_ON_CALL_PAUSED = 0x04 + WHAT_ON_CONNECT;

	/**
	 * OnPauseCallByRemote
	 */
	public static final int WHAT_ON_CALL_PAUSED_REMOTE = 0x05 + WHAT_ON_CONNECT;

	/**
	 * OnReleaseCall
	 */
	public static final int WHAT_ON_CALL_RELEASED = 0x06 + WHAT_ON_CONNECT;

	/**
	 * TRANSFERED
	 */
	public static final int WHAT_ON_CALL_TRANSFERED = 0x08 + WHAT_ON_CONNECT;

	/**
	 * MakeCall Failed
	 */
	public static final int WHAT_ON_CALL_MAKECALL_FAILED = 0x09 + WHAT_ON_CONNECT;

	/**
	 * OnCallback
	 */
	public static final int WHAT_ON_CALL_BACKING = 0x1B + WHAT_ON_CONNECT;

	/**
	 * OnPlay interphone
	 */
	public static final int WHAT_ON_INTERPHONE = 0x3A + WHAT_ON_CONNECT;

	/**
	 * OnControl MIC
	 */
	public static final int WHAT_ON_CONTROL_MIC = 0x3B + WHAT_ON_CONNECT;

	/**
	 * OnRelease MIC
	 */
	public static final int WHAT_ON_RELEASE_MIC = 0x3C + WHAT_ON_CONNECT;

	/**
	 * OnRecordTimeout
	 */
	public static final int WHAT_ON_RECODE_TIMEOUT = 0x2A + WHAT_ON_CONNECT;

	/**
	 * OnGetGroupMembers
	 */
	public static final int WHAT_ON_INTERPHONE_MEMBERS = 0x3D + WHAT_ON_CONNECT;

	/**
	 * OnSipMessage
	 */
	public static final int WHAT_ON_INTERPHONE_SIP_MESSAGE = 0x3E
			+ WHAT_ON_CONNECT;

	/**
	 * 0x2000 + 0x8C = 0x208C; it is sent only for the SYSCallComing event.
	 */
	public static final int WHAT_ON_RECEIVE_SYSTEM_EVENTS = 0x8C
			+ WHAT_ON_CONNECT;

	/**
	 * Broadcast on a successful connection when no RegistCallBack is set.
	 */
	public static final String INTENT_CONNECT_CCP = "com.voice.demo.INTENT_CONNECT_CCP";

	/**
	 * Lazily created by getInstance and set back to null by release and finalize, so the next
	 * getInstance builds a fresh helper with no handler or callback.
	 */
	private static MyHelper sInstance;

	public static MyHelper getInstance() {
		if (sInstance == null) {
			// The helper is bound to the application object rather than to any activity.
			sInstance = new MyHelper(MyApplication.getInstance());
		}
		return sInstance;
	}

	private RegistCallBack mCallback;

	/**
	 * Sets the context and callback in one step; registerCCP can attach the callback later to
	 * instances built with the public constructor.
	 */
	private MyHelper(Context context, RegistCallBack rcb) {
		this.context = context;
		this.mCallback = rcb;
	}
	
	public void registerCCP(RegistCallBack rcb){
		// The callback is stored before init starts, so it is in place when the connection results
		// arrive.
		setRegistCallback(rcb);
		Log4Util.init(true);
		CCPCall.init(context, this);
		Log4Util.d(DEMO_TAG, "[VoiceHelper] CCPCallService init");
	}

	public MyHelper(Context context) {
		this.context = context;
	}

	public void setRegistCallback(RegistCallBack rcb) {
		this.mCallback = rcb;
	}

	public Device getDevice() {
		return device;
	}
	
	/**
	 * Start time of the current wait in sendTarget; it is an instance field, so it is shared by
	 * every caller.
	 */
	long t = 0;
	
	
	/* (non-Javadoc)
	 * 初始化SDK回调接口
	 */
	@Override
	public void onInitialized() {
		// Any exception while building the device goes to onError, which shuts the SDK down.
		try {
			createDevice();
			Log.i(TAG, "SDK初始化成功");
		} catch (Exception e) {
			e.printStackTrace();
			onError(e);
		}
	}
	
	/**
	 * Call events are dropped unless a handler is set here within the wait window used by
	 * sendTarget.
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;

	}

	/**
	 * Called from onInitialized; it reads the account settings that Preferences2Call has saved.
	 */
	private void createDevice() {
		final TelephonyManager tm = (TelephonyManager) MyApplication
				.getInstance().getSystemService(
						Context.TELEPHONY_SERVICE);
		preferences = new Preferences2Call(context);
		Map<String, String> params = new HashMap<String, String>();
		params.put("ccp_key_ip", "sandboxapp.cloopen.com");
		params.put("ccp_key_port", "8883");
		params.put("ccp_key_sid", preferences.getVoipId());
		// The same id is kept in CCPConfig so that onReceiveInstanceMessage can recognise messages
		// sent by this account.
		CCPConfig.VoIP_ID = preferences.getVoipId();
		params.put("ccp_key_pwd", preferences.getVoipPwd());
		params.put("ccp_key_subid", preferences.getsubId());
		params.put("ccp_key_subpwd", preferences.getsubPwd());
		params.put("ccp_key_useragent", MyApplication.getInstance().getUser_Agent());
		
		device = CCPCall.createDevice(this, params);
		
		// Of the three codecs set here, only G729 is left enabled.
		device.setCodecEnabled(Device.Codec.Codec_iLBC, false);
		device.setCodecEnabled(Device.Codec.Codec_SILK8K, false);
		device.setCodecEnabled(Device.Codec.Codec_G729, true);
		// The listeners are attached only after the device exists, so there are no call or IM
		// callbacks before init succeeds.
		device.setOnVoIPListener(this);
		device.setOnIMListener(this);
	}

	@Override
	public void onError(Exception exception) {
		Log.i(TAG, "onError===" + exception.toString());
		if (mCallback != null) {

		}
		// Every error shuts the SDK down, so registerCCP must be called again to reconnect.
		CCPCall.shutdown();
	}

	/**
	 * Time of the last generic disconnect broadcast; 0 means none has been sent yet.
	 */
	private long lastDisconnectTime = 0;

	@Override
	public void onConnected() {
		// A released helper has no context left to record or announce the connection with.
		if (context == null) {
			return;
		}
		Log.i(TAG, "成功注册云通讯服务器");
		// Records that the SDK connected, so code that checks getInitSdk can see it.
		preferences = new Preferences2Call(context);
		preferences.setInitSdk(true);
		// Exactly one route is taken: the callback when one is set, otherwise the broadcast.
		if (mCallback != null) {
			mCallback.onRegistResult(WHAT_ON_CONNECT,
					"Connected on the cloud communication platform success");
		} else {
			context.sendBroadcast(new Intent(INTENT_CONNECT_CCP));
		}
	}

	@Override
	public void onDisconnect(Reason reason) {
		if (context == null) {
			return;
		}

		// With a callback set, every reason goes only to the callback and no broadcast is sent.
		if (mCallback != null) {
			mCallback.onRegistResult(WHAT_ON_DISCONNECT, reason.toString());
		} else if (reason == Reason.KICKEDOFF) {
			Log4Util.d(DEMO_TAG, "Login account in other places.");
			context.sendBroadcast(new Intent("com.voice.demo.INTENT_KICKEDOFF"));
		} else if (reason == Reason.INVALIDPROXY) {
			Log4Util.d(DEMO_TAG, reason.getValue());
			context.sendBroadcast(new Intent(
					"com.voice.demo.INTENT_INVALIDPROXY"));
		} else {
			// Generic disconnects broadcast at most once every 300000 ms. For example, with drops
			// at minutes 0, 2 and 6, only the drops at 0 and 6 broadcast, and each broadcast
			// resets the timestamp.
			if (lastDisconnectTime == 0
					|| System.currentTimeMillis() - lastDisconnectTime > 5 * 60 * 1000) {
				context.sendBroadcast(new Intent("com.voice.demo.INTENT_DISCONNECT_CCP"));
				lastDisconnectTime = System.currentTimeMillis();
			}
			Log4Util.d(DEMO_TAG, "[VoiceHelper - onDisconnect]Can't connect the cloud communication platform, please check whether the network connection,");
		}
	}

	@Override
	public void onFirewallPolicyEnabled() {
		Intent intent = new Intent("com.voice.demo.INTENT_P2P_ENABLED");
		context.sendBroadcast(intent);
	}
	
	@Override
	public void onReceiveEvents(CCPEvents event) {
		Log4Util.d(DEMO_TAG, "Receive CCP events , " + event);
		// Only the incoming system call event is forwarded, with an empty Bundle as the payload.
		if(event == CCPEvents.SYSCallComing){

		    Bundle data = new Bundle();
			sendTarget(WHAT_ON_RECEIVE_SYSTEM_EVENTS, data);
		}
	}

	@Override
	public void onCallAlerting(String callid) {
		sendTarget(WHAT_ON_CALL_ALERTING, callid);
	}

	@Override
	public void onCallAnswered(String callid) {
		sendTarget(WHAT_ON_CALL_ANSWERED, callid);
	}

	@Override
	public void onCallMediaInitFailed(String callId, int reason) {
		Log4Util.d(DEMO_TAG, "[onCallMediaInitFailed ]  callid=" + callId + ", reason="
				+ reason);
	}

	@Override
	public void onCallMediaUpdateRequest(String callId, int mediaType) {
		Log4Util.d(DEMO_TAG, "[onCallMediaUpdateRequest ]  callid=" + callId + ", reason="
				+ mediaType);
		// Every update request is answered with the same fixed argument; mediaType is only logged.
		getDevice().answerCallTypeUpdate(callId, 1);
	}

	@Override
	public void onCallMediaUpdateResponse(String callId, int reason) {
		Log4Util.d(DEMO_TAG, "[onCallMediaUpdateResponse ]  callid=" + callId + ", reason="
				+ reason);
	}

	@Override
	public void onCallPaused(String reason) {

	}

	/**
	 * Releases the SDK device, drops the held references and clears the singleton instance.
	 */
	public void release() {
		// The device is released first; clearing context then makes onConnected and onDisconnect
		// return early, and clearing handler makes sendTarget drop messages.
		if (device != null) {
			device.release();
		}
		context = null;
		device = null;
		handler = null;
		sInstance = null;
	}
	
	@Override
	public void onCallPausedByRemote(String callid) {

	}

	@Override
	public void onCallProceeding(String callid) {
		sendTarget(WHAT_ON_CALL_PROCEEDING, callid);
	}

	/**
	 * Runs on whatever thread delivers the SDK callback. It polls for a handler every 80 ms for up
	 * to 3200 ms (about 40 polls). Interrupts are ignored and the wait goes on.
	 */
	private void sendTarget(int what, Object obj) {
		t = System.currentTimeMillis();
		// wait a short while for a handler to be set
		while (handler == null
				&& (System.currentTimeMillis() - t < 3200)) {
			Log4Util.d(DEMO_TAG,
					"[VoiceHelper] handler is null, activity maybe destory, wait...");
			try {			
				Thread.sleep(80);
			} catch (InterruptedException e) {
			}
		}

		// If no handler was set within the window, the event is lost and only logged.
		if (handler == null) {
			Log4Util.d(DEMO_TAG,
					"[VoiceHelper] handler is null, need adapter it.");
		} else {
			// obtain(handler) sets the message target, so sendToTarget queues it on that handler's
			// thread.
			Message msg = Message.obtain(handler);
			msg.what = what;
			msg.obj = obj;
			msg.sendToTarget();
		}
	}

	@Override
	public void onCallReleased(String callid) {
		sendTarget(WHAT_ON_CALL_RELEASED, callid);
	}

	@Override
	public void onCallTransfered(String callId, String failedReason) {
		// The Bundle keys form the contract with the handler; the second argument is stored under
		// the destination key.
		Bundle data = new Bundle();
		data.putString("com.ccp.phone.callid", callId);
		data.putString("com.ccp.phone.destionation", failedReason);
		sendTarget(WHAT_ON_CALL_TRANSFERED, data);
	}

	@Override
	public void onCallVideoRatioChanged(String callId, String resolution) {
		Log4Util.d(DEMO_TAG, "[onCallVideoRatioChanged ]  callid=" + callId + ", resolution="
				+ resolution);
	}

	@Override
	public void onCallback(int state, String callId, String reason) {
		Bundle data = new Bundle();
		// callId goes under the selfphone key and reason under the destphone key, as the handler
		// reads them.
		data.putInt("com.ccp.phone.cbstate", state);
		data.putString("com.ccp.phone.selfphone", callId);
		data.putString("com.ccp.phone.destphone", reason);
		sendTarget(WHAT_ON_CALL_BACKING, data);
	}

	@Override
	public void onMakeCallFailed(String callId, Reason reason) {
		Bundle data = new Bundle();
		data.putString("com.ccp.phone.callid", callId);
		// The Reason enum is put in as a Serializable, so the receiver must read it with
		// getSerializable.
		data.putSerializable("com.ccp.phone.reason",
				reason);
		sendTarget(WHAT_ON_CALL_MAKECALL_FAILED, data);
	}
	
	@Override
	protected void finalize() {
		// Releases the device if release was never called, and also clears the singleton.
		if(device != null) {
			device.release();
			device = null;
			sInstance = null;
		}
	}
	
	/**
	 * Receives WHAT_ON_CONNECT with a fixed success text, or WHAT_ON_DISCONNECT with the
	 * disconnect reason's text.
	 */
	public interface RegistCallBack {

		/**
		 * 注冊回调
		 * 
		 * @param reason
		 * @param msg
		 */
		void onRegistResult(int reason, String msg);

	}

	@Override
	public void onConfirmIntanceMessage(CloopenReason reason) {
		// Acknowledgement errors are reported to the user through the toast rules below.
		showToastMessage(reason);
	}

	@Override
	public void onDownloadAttached(CloopenReason reason, String result) {

	}

	@Override
	public void onFinishedPlaying() {

	}

	@Override
	public void onReceiveInstanceMessage(InstanceMsg msg) {

		Log4Util.d(DEMO_TAG, "[onReceiveInstanceMessage ] "
				+ msg.getClass().getName());
		try {
			// Only attachment and text messages get past this check, and only attachments are
			// processed further.
			if (msg != null
					&& (msg instanceof IMAttachedMsg || msg instanceof IMTextMsg)) {
				boolean isAttachedMsg = false;
				if (msg instanceof IMAttachedMsg) {
					isAttachedMsg = true;
				}

				if (isAttachedMsg) {
					IMAttachedMsg aMsg = (IMAttachedMsg) msg;
					
					// Messages whose sender is this account's own VoIP id are skipped.
					if (aMsg.getSender() != null && aMsg.getSender().equals(CCPConfig.VoIP_ID)) {
						// 发送的消息 不处理
					} else {
						String receiver = aMsg.getReceiver();
						String sender = aMsg.getSender();
						if (!TextUtils.isEmpty(receiver)) {

							if (CCPConfig.VoIP_ID.equals(receiver)) {
							} else {
								
							}
							// The file name is everything after "fileName=", and 9 is that
							// marker's length; for example, "...?fileName=a.amr" gives "a.amr". If
							// the marker is absent, indexOf returns -1 and the slice starts at
							// offset 8.
							int index = aMsg.getFileUrl().indexOf("fileName=");
							String fileName = aMsg.getFileUrl().substring(
									index + 9, aMsg.getFileUrl().length());

							// Puts the extracted file name under the application's voice store
							// directory.
							String wavPath = new File(MyApplication.getInstance().getVoiceStore(), fileName)
									.getAbsolutePath();
				
							String amrPath = aMsg.getFileUrl().substring(
									index + 9, aMsg.getFileUrl().length());

						}
					}
				} else {

				}
			}
		} catch (Exception e) {

		}

	}

	@Override
	public void onRecordingAmplitude(double amplitude) {

	}

	@Override
	public void onRecordingTimeOut(long duration) {
		Bundle data = new Bundle();
		// The handler reads the duration under the key "mills".
		data.putLong("mills", duration);
		sendTarget(WHAT_ON_RECODE_TIMEOUT, data);
	}

	@Override
	public void onSendInstanceMessage(CloopenReason arg0, InstanceMsg arg1) {
		
	}
	
	public void showToastMessage(final CloopenReason reason) {
		// Null and non-error reasons show nothing.
		if(reason != null) {
			if(reason.isError()) {
				// 230007 shows a fixed "voice send cancelled" text, 170017 and 170016 show
				// nothing, and any other error shows the SDK's message followed by its code in
				// brackets.
				if(reason.getReasonCode() == 230007) {
					Toast.makeText(context, "语音发送被取消[" + reason.getReasonCode() + "]", Toast.LENGTH_SHORT).show();
				}else if (reason.getReasonCode() == 170017) {
					// no toast for this code
				} else if (reason.getReasonCode() == 170016){
					// no toast for this code
				} else {
					Toast.makeText(context, reason.getMessage() + "[" + reason.getReasonCode() + "]", Toast.LENGTH_SHORT).show();
				}
				
			} else {

			}
		}
	}


}
