/*
 * Launches the app the way the launcher would and prints what each screen shows. It asserts
 * nothing itself, so it fails only when a wait times out or an expected view is missing.
 */
package com.torvitix;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.activity.MainAtivity;
import com.torvitix.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher would (mvn -o -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false):
 * the stand-in server, then WelcomeActivity and, after its delay, MainAtivity; prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandIn.start();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		LinearLayout picture = (LinearLayout) welcome.findViewById(R.id.advimg_layout);
		StandIn.until("the start picture", () -> picture.getChildCount() > 0);
		System.out.println("== WelcomeActivity: start picture at screen width, "
				+ picture.getChildAt(0).getLayoutParams().height + " px high");
		// A one-element array carries the started Intent out of the wait, because the lambda can
		// only read locals.
		Intent[] next = new Intent[1];
		StandIn.until("the main screen", () -> {
			// Each poll advances the fake clock 500 ms so the splash's delayed start comes due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return (next[0] = shadowOf(welcome).getNextStartedActivity()) != null;
		});
		// Built with the Intent the splash started, so the main screen gets the same extras.
		MainAtivity main = Robolectric.buildActivity(MainAtivity.class, next[0]).setup().get();
		StandIn.until("the news of the first channel", () -> {
			ListView list = (ListView) main.findViewById(R.id.fragment_a).findViewById(R.id.listview);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
		});
		// One more second of fake time runs delayed posts before the screen is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		System.out.println("== MainAtivity");
		print(main.findViewById(R.id.drawerlayout).getRootView(), "");
	}

	/** The texts of the shown views, one a line, indented by depth. */
	static void print(View v, String indent) {
		// A hidden view hides its whole subtree, so nothing under it prints.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// The indent deepens only under a group with more than one child, so chains of
				// single-child wrappers stay flat.
				print(((ViewGroup) v).getChildAt(i), ((ViewGroup) v).getChildCount() > 1 ? indent + "  " : indent);
			}
		}
	}
}
