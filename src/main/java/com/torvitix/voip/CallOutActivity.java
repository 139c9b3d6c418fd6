/*
 * onCreate wires the buttons, then hands its Handler to MyHelper before makeCall, so that call
 * events reach this screen. handleMessage turns those events into status text, and callId tracks
 * whether a live call exists. onClick routes hang-up, mute, hands-free, the keypad toggle and
 * keypad digits to the Device.
 */
package com.torvitix.voip;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.Chronometer;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.hisun.phone.core.voice.Device;
import com.hisun.phone.core.voice.DeviceListener.Reason;
import com.torvitix.MyApplication;

/**
 * The in-call screen: places the call given by DialActivity (VoIPInput, mode) on the registered
 * Device, shows its state from MyHelper's call events, and offers hang-up, mute, hands-free and a
 * DTMF keypad. It finishes when the call is released.
 */
public class CallOutActivity extends Activity implements View.OnClickListener {
	/**
	 * Ids of the twelve keypad buttons. They all share onClick, whose default branch reads the
	 * digit from the button's own text.
	 */
	private static final int[] KEYS = { R.id.one, R.id.two, R.id.three, R.id.four, R.id.five,
			R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.star, R.id.zero, R.id.pound };
	private TextView call_status;
	private Chronometer chronometer;
	private View layout_diaerpad;
	private TextView dial_input_numer_TXT;
	private Device device;
	/**
	 * The id returned by makeCall. It becomes null once the call fails or is released; hang-up
	 * then just closes the screen, and digits are no longer sent.
	 */
	private String callId;

	/**
	 * Created with the activity on the main thread, so its messages run on the UI thread and may
	 * touch the views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MyHelper.WHAT_ON_CALL_PROCEEDING:
				call_status.setText(R.string.voip_call_connect);
				break;
			case MyHelper.WHAT_ON_CALL_ALERTING:
				call_status.setText(R.string.voip_calling_wait);
				break;
			case MyHelper.WHAT_ON_CALL_ANSWERED:
				call_status.setText(R.string.str_call_status);
				// The timer counts from the moment of answer, not from when dialling began.
				chronometer.setBase(SystemClock.elapsedRealtime());
				chronometer.setVisibility(View.VISIBLE);
				chronometer.start();
				break;
			case MyHelper.WHAT_ON_CALL_MAKECALL_FAILED:
				// Clearing the id lets the hang-up button finish the screen, since no call is left
				// to release.
				callId = null;
				// The reason arrives in a Bundle under this key. Any reason other than the three
				// named ones shows the generic failure text.
				Reason reason = (Reason) ((Bundle) msg.obj).getSerializable("com.ccp.phone.reason");
				if (reason == Reason.DECLINED) {
					call_status.setText(R.string.voip_calling_refuse);
				} else if (reason == Reason.TIMEOUT) {
					call_status.setText(R.string.voip_calling_timeout);
				} else if (reason == Reason.NOTFOUND) {
					call_status.setText(R.string.voip_unknown_user);
				} else {
					call_status.setText(R.string.voip_call_fail);
				}
				break;
			case MyHelper.WHAT_ON_CALL_RELEASED:
				callId = null;
				chronometer.stop();
				call_status.setText(R.string.voip_calling_finish);
				// Release is the only event that closes the screen. A failed call stays shown
				// until the user taps hang-up.
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_call_interface);
		String number = getIntent().getStringExtra(MyApplication.VALUE_DIAL_VOIP_INPUT);
		((TextView) findViewById(R.id.layout_callin_number)).setText(number);
		call_status = (TextView) findViewById(R.id.call_status);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		layout_diaerpad = findViewById(R.id.layout_diaerpad);
		dial_input_numer_TXT = (TextView) findViewById(R.id.dial_input_numer_TXT);
		findViewById(R.id.layout_call_reject).setOnClickListener(this);
		findViewById(R.id.layout_callin_mute).setOnClickListener(this);
		findViewById(R.id.layout_callin_handfree).setOnClickListener(this);
		findViewById(R.id.layout_callin_diaerpad).setOnClickListener(this);
		for (int key : KEYS) {
			findViewById(key).setOnClickListener(this);
		}

		device = MyHelper.getInstance().getDevice();
		if (device == null) { // not registered with the platform (yet)
			MyApplication.getInstance().showToast(R.string.voip_call_fail);
			finish();
			return;
		}
		// The handler is set before makeCall so that events raised by the new call are delivered
		// here.
		MyHelper.getInstance().setHandler(handler);
		// Only the free mode places a VOICE call. Any other mode extra, or a missing one, gives
		// DIRECT.
		Device.CallType type = MyApplication.VALUE_DIAL_MODE_FREE.equals(getIntent().getStringExtra(
				MyApplication.VALUE_DIAL_MODE)) ? Device.CallType.VOICE : Device.CallType.DIRECT;
		callId = device.makeCall(type, number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_call_reject:
			if (callId != null) {
				// Releasing does not finish the screen at once; it closes when the released event
				// arrives.
				device.releaseCall(callId);
			} else {
				finish();
			}
			break;
		case R.id.layout_callin_mute:
			// The button image follows the status read back after the change, not the value that
			// was requested.
			device.setMute(!device.getMuteStatus());
			v.setBackgroundResource(device.getMuteStatus() ? R.drawable.call_interface_mute_on
					: R.drawable.call_interface_mute);
			break;
		case R.id.layout_callin_handfree:
			device.enableLoudsSpeaker(!device.getLoudsSpeakerStatus());
			v.setBackgroundResource(device.getLoudsSpeakerStatus() ? R.drawable.call_interface_hands_free_on
					: R.drawable.call_interface_hands_free);
			break;
		case R.id.layout_callin_diaerpad:
			// Toggles between VISIBLE and INVISIBLE, so the hidden keypad keeps its space in the
			// layout.
			boolean show = layout_diaerpad.getVisibility() != View.VISIBLE;
			layout_diaerpad.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			v.setBackgroundResource(show ? R.drawable.call_interface_diaerpad_on
					: R.drawable.call_interface_diaerpad);
			break;
		default: // a key of the keypad
			// Only the first character of the key's label is used; a key labelled "5" sends '5'.
			char dtmf = ((TextView) v).getText().charAt(0);
			// The digit is always echoed on screen, but it is sent only while callId is set.
			dial_input_numer_TXT.append(String.valueOf(dtmf));
			if (callId != null) {
				device.sendDTMF(callId, dtmf);
			}
			break;
		}
	}
}
