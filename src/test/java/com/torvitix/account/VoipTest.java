/*
 * Runs VoIP registration, the dial pad, the contact picker and the in-call screen against
 * StandInServer. Registration writes its credentials and an init flag through Preferences2Call,
 * and the tests read these back. The dial pad hands a number to CallOutActivity by Intent extras.
 * The contact picker returns a number through an activity result that the test delivers by hand.
 * Contacts is a content provider the test installs so the picker reads fixed rows.
 */
package com.torvitix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hisun.phone.core.voice.CCPCall;
import com.hisun.phone.core.voice.DeviceListener;
import com.torvitix.MyApplication;
import com.torvitix.StandIn;
import com.torvitix.activity.DialActivity;
import com.torvitix.activity.MainAtivity;
import com.torvitix.voip.CallOutActivity;
import com.torvitix.voip.MyHelper;
import com.torvitix.voip.Preferences2Call;
import com.voice.demo.contacts.ContactListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import cn.torvitix.n.R;
import standin.StandInServer;

/** Registration with the (stand-in) VoIP platform, the dial pad, the contact picker and the in-call screen. */
@RunWith(RobolectricTestRunner.class)
public class VoipTest {

	private MyApplication app;

	@Before
	public void freshSdk() throws Exception {
		StandIn.start();
		app = MyApplication.getInstance();
		// the SDK and MyHelper are process-wide: start each test unregistered
		MyHelper.getInstance().release();
		CCPCall.shutdown();
	}

	@Test
	public void registrationCompletesAtStartWithTheServersAccount() throws Exception {
		// Column 1 of the first "home-subaccounts" row is set as the telephony device id; columns
		// 2 to 5 are the sub-account and VoIP credentials expected to be stored afterwards.
		String[] row = StandInServer.table("home-subaccounts").get(0);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(row[1]);
		// Building the main screen is what starts registration; the test then waits for the init
		// flag.
		Robolectric.buildActivity(MainAtivity.class).setup();
		StandIn.until("registration", () -> new Preferences2Call(app).getInitSdk());
		assertTrue(CCPCall.isInitialized());
		assertNotNull(MyHelper.getInstance().getDevice());
		assertEquals(row[4], Preferences2Call.getVoipId());
		assertEquals(row[5], Preferences2Call.getVoipPwd());
		assertEquals(row[2], Preferences2Call.getsubId());
		assertEquals(row[3], Preferences2Call.getsubPwd());
	}

	@Test
	public void aReleasedHelperIgnoresLateConnectionEvents() throws Exception {
		MyHelper helper = MyHelper.getInstance();
		// Released first, so the connect and disconnect events that follow must set no init flag
		// and send no broadcast.
		helper.release();
		helper.onConnected();
		helper.onDisconnect(DeviceListener.Reason.UNKNOWN);
		assertFalse(new Preferences2Call(app).getInitSdk());
		assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
	}

	@Test
	public void dialPadShowsTheRemainingTimeAndRefusesAMalformedNumber() throws Exception {
		new Preferences2Call(app).setCallTime(12);
		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		assertEquals("18", ((TextView) dial.findViewById(R.id.textview_dial_calldtime)).getText().toString());

		((EditText) dial.findViewById(R.id.number_input)).setText("5551234");
		// A seven-digit number is refused with the format toast and no call screen.
		dial.findViewById(R.id.bt_call).performClick();
		assertEquals(app.getString(R.string.network_dial_number_format), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(dial).getNextStartedActivity());
	}

	@Test
	public void aPickedContactFillsTheNumber() throws Exception {
		MatrixCursor contacts = new MatrixCursor(new String[] { Phone.DISPLAY_NAME, Phone.NUMBER });
		contacts.addRow(new Object[] { "李明", "13800138000" });
		contacts.addRow(new Object[] { "王芳", "010-62345678" });
		// Static, because Robolectric creates the provider instance itself.
		Contacts.rows = contacts;
		// Registered under the contacts authority so the picker's query reaches Contacts.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		dial.findViewById(R.id.btn_choosecontact).performClick();
		// The picker is started for a result, and 20008 is the request code that result must come
		// back with.
		ShadowActivity.IntentForResult pick = shadowOf(dial).getNextStartedActivityForResult();
		assertEquals(ContactListActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(20008, pick.requestCode);

		ContactListActivity list = Robolectric.buildActivity(ContactListActivity.class, pick.intent).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.acbuwa_list);
		// Lays out the list rows so getChildAt returns them.
		shadowOf(lv).populateItems();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			shown.add(((TextView) lv.getChildAt(i).findViewById(R.id.name)).getText() + " "
					+ ((TextView) lv.getChildAt(i).findViewById(R.id.number)).getText());
		}
		assertEquals(List.of("李明 13800138000", "王芳 010-62345678"), shown);
		// The picker must query the phone-number table of the contacts provider.
		assertEquals(Phone.CONTENT_URI, Contacts.asked);
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

		// Delivers the picker's result Intent to the dial screen, as the framework would on
		// return.
		shadowOf(dial).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals("010-62345678", ((EditText) dial.findViewById(R.id.number_input)).getText().toString());
	}

	@Test
	public void aCallShowsItsStatesThroughAnsweredAndHangsUp() throws Exception {
		// Registers directly with a callback that ignores the result; the wait below is on the
		// device instead.
		MyHelper.getInstance().registerCCP(new MyHelper.RegistCallBack() {
			@Override
			public void onRegistResult(int reason, String msg) {
			}
		});
		StandIn.until("the device", () -> MyHelper.getInstance().getDevice() != null);
		// a Wi-Fi-only device: it has no mobile network at all
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		((EditText) dial.findViewById(R.id.number_input)).setText("13800138000");
		dial.findViewById(R.id.bt_call).performClick();
		Intent call = shadowOf(dial).getNextStartedActivity();
		assertEquals(CallOutActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800138000", call.getStringExtra("VoIPInput"));
		assertEquals("direct_talk", call.getStringExtra("mode"));

		// Only created here, so the watcher is on the status view before start and resume set the
		// first state; attaching it later would miss that state.
		ActivityController<CallOutActivity> controller = Robolectric.buildActivity(CallOutActivity.class, call).create();
		CallOutActivity screen = controller.get();
		TextView status = (TextView) screen.findViewById(R.id.call_status);
		List<String> states = new ArrayList<String>();
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Called on every text change, so a state set twice would appear twice and fail
				// the exact list below.
				states.add(s.toString());
			}
		});
		controller.start().resume().visible();
		// Waits for the answered text; the list must then hold the three states in exactly this
		// order and nothing else.
		StandIn.until("answered", () -> states.contains(app.getString(R.string.str_call_status)));
		assertEquals(List.of(app.getString(R.string.voip_call_connect), app.getString(R.string.voip_calling_wait),
				app.getString(R.string.str_call_status)), states);
		assertEquals("13800138000", ((TextView) screen.findViewById(R.id.layout_callin_number)).getText().toString());
		// Mute must reach the SDK device, not only the button.
		screen.findViewById(R.id.layout_callin_mute).performClick();
		assertTrue(MyHelper.getInstance().getDevice().getMuteStatus());
		// Opens the in-call keypad; each key pressed is appended to its input line.
		screen.findViewById(R.id.layout_callin_diaerpad).performClick();
		screen.findViewById(R.id.five).performClick();
		screen.findViewById(R.id.pound).performClick();
		assertEquals("5#", ((TextView) screen.findViewById(R.id.dial_input_numer_TXT)).getText().toString());

		// Rejecting hangs up; the screen finishes asynchronously and leaves the finish text as its
		// last status.
		screen.findViewById(R.id.layout_call_reject).performClick();
		StandIn.until("the call's end", () -> screen.isFinishing());
		assertEquals(app.getString(R.string.voip_calling_finish), status.getText().toString());
	}

	/** The phone's contacts provider: it answers every query with the given rows. */
	public static class Contacts extends ContentProvider {
		/**
		 * Shared between the test and the provider; set before the provider is built.
		 */
		static MatrixCursor rows;
		/**
		 * The last URI queried, kept for the test to check.
		 */
		static Uri asked;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same cursor object, whatever its projection, selection or
			// order.
			asked = uri;
			return rows;
		}

		/**
		 * The remaining operations do nothing: no type, no inserts, no rows changed.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
