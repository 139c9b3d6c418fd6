/*
 * Checks tab set B's channel editor with Robolectric, from the main activity and back. The main
 * activity is set up, the test waits for the tab strip to fill, opens the editor with the more
 * button and moves channels between its two grids. The editor's result is then handed back to the
 * main activity by hand, and the strip must show the new order. The second test delivers a result
 * before the activity is started, and the tabs must still arrive afterwards. StandIn.start runs
 * before anything is built, and StandIn.until polls a labelled condition.
 */
package com.torvitix.news;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.StandIn;
import com.torvitix.activity.MainAtivity;
import com.torvitix.dragitem.ChannelActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Tab B's channel editor, from the main screen and back (channels: stubs/data/home-channels.tsv). */
@RunWith(RobolectricTestRunner.class)
public class ChannelEditorTest {

	/** The texts of the tabs of tab set B. */
	private static List<String> tabs(MainAtivity main) {
		// The indicator's first child holds one TextView per tab; the cast fails if it ever holds
		// anything else.
		ViewGroup strip = (ViewGroup) ((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.b_frag)
				.getView().findViewById(R.id.moretb_indicator)).getChildAt(0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < strip.getChildCount(); i++) {
			names.add(((TextView) strip.getChildAt(i)).getText().toString());
		}
		return names;
	}

	/**
	 * Builds each cell through the adapter with no convert view, so it reads the adapter's current
	 * data rather than what the grid happens to have laid out.
	 */
	private static List<String> cells(GridView grid) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text_item)).getText()
					.toString());
		}
		return names;
	}

	/**
	 * Hands the grid a fresh cell view and uses the position as the id too, so the grid's item
	 * click listener runs as if that cell were tapped.
	 */
	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void movedChannelsShowInTheTabStripAfterTheEditor() throws Exception {
		StandIn.start();
		MainAtivity main = Robolectric.buildActivity(MainAtivity.class).setup().get();
		// The fragment's view exists only once setup has run; testing it for null first keeps
		// tabs() from throwing while the channels are still on their way.
		StandIn.until("the channel tabs", () -> main.getSupportFragmentManager().findFragmentById(R.id.b_frag)
				.getView() != null && tabs(main).size() == 6);
		assertEquals(Arrays.asList("国内", "国际", "财经", "体育", "科技", "娱乐"), tabs(main));

		main.getSupportFragmentManager().findFragmentById(R.id.b_frag).getView().findViewById(R.id.bt_tab_more)
				.performClick();
		// The more button starts the editor for a result, and request code 1 is the code the main
		// activity gets back with it.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ChannelActivity.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(1, started.requestCode);

		ChannelActivity editor = Robolectric.buildActivity(ChannelActivity.class, started.intent).setup().get();
		GridView mine = (GridView) editor.findViewById(R.id.userGridView);
		GridView others = (GridView) editor.findViewById(R.id.otherGridView);
		assertEquals(Arrays.asList("国内", "国际", "财经", "体育", "科技", "娱乐"), cells(mine));
		assertEquals(Arrays.asList("汽车"), cells(others));
		// Trace: mine is [国内, 国际, 财经, 体育, 科技, 娱乐]; tapping index 1 moves 国际 to the other grid,
		// then tapping index 0 there moves 汽车 to the end of mine.
		tap(mine, 1);
		tap(others, 0);
		assertEquals(Arrays.asList("国内", "财经", "体育", "科技", "娱乐", "汽车"), cells(mine));
		assertEquals(Arrays.asList("国际"), cells(others));

		// Pressing back is when the editor sets RESULT_OK; Robolectric does not pass the result
		// on, so it is fed to the main activity by hand.
		editor.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		shadowOf(main).receiveResult(started.intent, shadowOf(editor).getResultCode(),
				shadowOf(editor).getResultIntent());
		assertEquals(Arrays.asList("国内", "财经", "体育", "科技", "娱乐", "汽车"), tabs(main));
	}

	@Test
	public void theEditorLeftBeforeTheTabsArriveLeavesThemToCome() throws Exception {
		StandIn.start();
		// the editor is opened and left while the channels are still on their way
		ActivityController<MainAtivity> screen = Robolectric.buildActivity(MainAtivity.class).create();
		MainAtivity main = screen.get();
		main.getSupportFragmentManager().findFragmentById(R.id.b_frag).getView().findViewById(R.id.bt_tab_more)
				.performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
		// The rest of the lifecycle runs after the early result; the wait below passes only if
		// that result did not keep the six tabs from arriving.
		screen.start().postCreate(null).resume().visible();
		StandIn.until("the channel tabs", () -> tabs(main).size() == 6);
	}
}
