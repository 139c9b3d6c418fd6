/*
 * Drives four ad popups inside a Robolectric activity and checks each way they close: the close
 * icon, a countdown, the exit dialog's buttons, and a shake that opens the loaded page instead.
 * Every popup shares one callback that only counts. Each assertClosed therefore checks a running
 * total, and the expected numbers in a test rise with every popup closed before it. Controls are
 * found by walking the dialog's decor view, and countdowns advance only when a helper idles the
 * main looper in fake time.
 */
package com.talrelor.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.talrelor.ad.listener.AdCallback;
import com.talrelor.ad.popup.AdDialog;
import com.talrelor.ad.popup.AdView2;
import com.talrelor.ad.popup.CloseButtonAd;
import com.talrelor.ad.popup.ExitConfirmAd;
import com.talrelor.ad.popup.TimedAd;
import com.talrelor.ad.util.DeviceInfo;
import com.talrelor.wall.OffersManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The four popups as a host app uses them: show with a page, then close each way. Robolectric
 * keeps dialog windows GONE, so the popups' onShown/onHidden never run here: a popup closed by
 * its button keeps its countdown ticking, and the countdowns are tested on popups of their own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AdPopupsTest {

	/**
	 * The page every popup loads; it is compared with the WebView's last loaded URL and with the
	 * data of the Intent a shake starts.
	 */
	private static final String PAGE = "http://ads.example/ad.html";

	private Activity activity;
	/**
	 * JUnit builds a fresh instance for each test method, so this count starts at zero in every
	 * test.
	 */
	private int closes;
	private final AdCallback callback = () -> closes++;

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume so it can host the dialogs.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void adDialogClosesByButtonAndByCountdown() {
		AdDialog ad = new AdDialog(activity, callback);
		ad.loadUrl(PAGE);
		ad.showWithCountdown(3);
		Dialog dialog = shownWithPage(PAGE);
		ImageView close = find(dialog, ImageView.class).get(0);
		assertNotNull("close icon from assets", close.getBackground());
		// Clicked while the 3-second countdown still runs, so this close comes from the icon
		// alone.
		close.performClick();
		assertClosed(dialog, 1);

		// A popup shown without any page: only its countdown closes it, the second close of this
		// test.
		new AdDialog(activity, callback).showWithCountdown(3);
		assertCountdownCloses(ShadowDialog.getLatestDialog(), 3, 2);

		// A half-second countdown is checked with seconds = 1: still open after idling 0 s, closed
		// after one more second, the third close.
		new AdDialog(activity, callback).showWithCountdown(0.5);
		assertCountdownCloses(ShadowDialog.getLatestDialog(), 1, 3);
	}

	@Test
	public void closeButtonAdClosesByButtonAndByCountdown() {
		CloseButtonAd ad = new CloseButtonAd(activity, callback);
		ad.loadUrl(PAGE);
		ad.showCountdown(3);
		Dialog dialog = shownWithPage(PAGE);
		find(dialog, ImageView.class).get(0).performClick();
		assertClosed(dialog, 1);

		new CloseButtonAd(activity, callback).showCountdown(3);
		assertCountdownCloses(ShadowDialog.getLatestDialog(), 3, 2);

		new CloseButtonAd(activity, callback).showCountdown(0.5);
		assertCountdownCloses(ShadowDialog.getLatestDialog(), 1, 3);
	}

	@Test
	public void timedAdClosesAfterFiveSecondsEachTimeItIsShown() {
		TimedAd ad = new TimedAd(activity, callback);
		ad.loadUrl(PAGE);
		ad.show();
		Dialog dialog = shownWithPage(PAGE);
		assertCountdownCloses(dialog, 5, 1);

		// The same popup and the same dialog, shown again, must run a new five-second countdown.
		ad.show();
		assertCountdownCloses(dialog, 5, 2);

		// Two shows in a row still close once, five seconds on, and raise the count by one.
		ad.show();
		ad.show();
		assertCountdownCloses(dialog, 5, 3);
	}

	@Test
	public void exitConfirmAdCancelsQuitsAndReachesTheOfferWall() {
		ExitConfirmAd ad = new ExitConfirmAd(activity, callback);
		// Shown before loadUrl, so the WebView holds the popup's own asset page until the page is
		// loaded into the already open dialog.
		ad.show();
		Dialog dialog = shownWithPage("file:///android_asset/oto_ad_default.html");
		ad.loadUrl(PAGE);
		assertEquals(PAGE, shadowOf(find(dialog, WebView.class).get(0)).getLastLoadedUrl());

		button(dialog, "取消").performClick();
		// Cancelling closes the dialog without running the callback.
		assertClosed(dialog, 0);

		ad.show();
		// Cleared first, so the next assert proves that the button click set it.
		OffersManager.lastDeviceInfo = null;
		button(dialog, "更多推荐").performClick();
		assertEquals(DeviceInfo.collect(activity), OffersManager.lastDeviceInfo);
		// Reaching the offer wall leaves the exit dialog open.
		assertTrue(dialog.isShowing());

		button(dialog, "退出").performClick();
		assertClosed(dialog, 1);
	}

	@Test
	public void shakeOpensTheLoadedPageInEachPopup() {
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
		// Added so the popups find an accelerometer to register their shake listener on.
		shadowOf(sensors).addSensor(accelerometer);
		AdView2[] ads = { new AdDialog(activity, callback), new CloseButtonAd(activity, callback),
				new TimedAd(activity, callback), new ExitConfirmAd(activity, callback) };
		for (AdView2 ad : ads) {
			ad.loadUrl(PAGE);
			ad.setShakeActive(true);
			// Holding still (gravity alone) is no shake.
			shake(sensors, accelerometer, 0f, 0f, SensorManager.GRAVITY_EARTH);
			assertNull(shadowOf(activity).getNextStartedActivity());

			// A strong sideways reading on top of gravity is expected to count as a shake and
			// start a VIEW intent for the loaded page.
			shake(sensors, accelerometer, 25f, 5f, SensorManager.GRAVITY_EARTH);
			Intent opened = shadowOf(activity).getNextStartedActivity();
			// The class name in the message tells which popup failed.
			assertEquals(ad.getClass().getSimpleName(), Intent.ACTION_VIEW, opened.getAction());
			assertEquals(PAGE, opened.getDataString());
			// Shake is switched off before the next popup; the check after the loop shows all four
			// removed their listeners.
			ad.setShakeActive(false);
		}
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	private void shake(SensorManager sensors, Sensor sensor, float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensor, new float[] { x, y, z }).build());
		// Runs what the listener posted, such as starting the page's activity, before the caller
		// looks.
		ShadowLooper.idleMainLooper();
	}

	private static Dialog shownWithPage(String url) {
		// Showing is posted to the main looper, so the looper is idled before the latest dialog is
		// read.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(url, shadowOf(find(dialog, WebView.class).get(0)).getLastLoadedUrl());
		return dialog;
	}

	/**
	 * Example with seconds = 3: idle what is due now (still open), advance 2 s (still open), then
	 * advance 1 s more (closed, and closes must equal closesAfter).
	 */
	private void assertCountdownCloses(Dialog dialog, int seconds, int closesAfter) {
		ShadowLooper.idleMainLooper();
		assertTrue(dialog.isShowing());
		ShadowLooper.idleMainLooper(seconds - 1, TimeUnit.SECONDS);
		assertTrue("still open one second before the end", dialog.isShowing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertClosed(dialog, closesAfter);
	}

	private void assertClosed(Dialog dialog, int closesSoFar) {
		// Runs any posted dismissal and callback before the checks.
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertEquals(closesSoFar, closes);
	}

	private static Button button(Dialog dialog, String text) {
		for (Button b : find(dialog, Button.class))
			if (text.contentEquals(b.getText()))
				return b;
		// Thrown as an AssertionError, so a missing button fails the test the same way an assert
		// does.
		throw new AssertionError("no button " + text);
	}

	/**
	 * Pre-order and depth-first, so index 0 is the first matching view in layout order, starting
	 * with the decor view itself.
	 */
	private static <T extends View> List<T> find(Dialog dialog, Class<T> type) {
		List<T> found = new ArrayList<>();
		collect(dialog.getWindow().getDecorView(), type, found);
		return found;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}

}
