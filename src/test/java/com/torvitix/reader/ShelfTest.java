/*
 * Covers the shelf grid, the catalogue and the search screens against StandInServer. Each test
 * opens the shelf, waits for its adapter, then clicks items and checks the grid cells, the started
 * intents, the last requests the server saw and the Address rows saved through DbUtils. broken()
 * sets a system property that makes the server fail one path. mendServer clears it after every
 * test, so one test's failure does not reach the next. The helpers read rows from adapter views
 * built on demand, not from laid-out children, so rows beyond the screen count too.
 */
package com.torvitix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.torvitix.MyApplication;
import com.torvitix.StandIn;
import com.torvitix.baokanzazhi.AddActivity;
import com.torvitix.baokanzazhi.BaokanZazhiActivity;
import com.torvitix.baokanzazhi.OriginalActivity;
import com.torvitix.baokanzazhi.SearchActivity;
import com.torvitix.db.Address;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.torvitix.n.R;
import standin.StandInServer;

/** The reader's shelf, catalogue and search, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

	/**
	 * The shelf built before each test. savedIds opens the database through it.
	 */
	private BaokanZazhiActivity shelf;

	private AdapterView<?> grid;

	@Before
	public void openShelf() throws Exception {
		StandIn.start();
		shelf = Robolectric.buildActivity(BaokanZazhiActivity.class).setup().get();
		grid = (AdapterView<?>) shelf.findViewById(R.id.gv_baokanzazhi);
		// The adapter is set only after the shelf has its titles, so every test starts from a
		// filled grid.
		StandIn.until("the shelf", () -> grid.getAdapter() != null);
	}

	@After
	public void mendServer() {
		// Runs even when a test fails, so the broken path never carries over.
		System.clearProperty("standin.broken");
	}

	@Test
	public void firstRunShelfShowsTheServersTitles() throws Exception {
		List<String> seed = new ArrayList<String>(), ids = new ArrayList<String>();
		for (String[] m : StandInServer.table("media")) {
			// Column 8 marks the titles the server puts on a new user's shelf. Column 2 is the
			// name and column 0 the id.
			if ("1".equals(m[8])) { // column shelf
				seed.add(m[2]);
				ids.add(m[0]);
			}
		}
		seed.add(""); // the trailing add cell
		assertEquals(seed, texts(grid, R.id.itemText));
		// The first run must save the seeded titles as Address rows, in the same order.
		assertEquals(ids, savedIds());
		assertTrue(StandInServer.last("indexMedia.html").contains("g=0"));
	}

	@Test
	public void openingATitleReachesTheReader() throws Exception {
		// Position 1 holds the second seeded title, id 1002.
		click(grid, 1);
		StandIn.until("the reader", () -> shadowOf(shelf).peekNextStartedActivity() != null);
		Intent reader = shadowOf(shelf).getNextStartedActivity();
		assertEquals(OriginalActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals("1002", reader.getStringExtra("mid"));
		assertEquals("0", reader.getStringExtra("miid"));
		assertEquals("南江晚报", reader.getStringExtra("mname"));
		assertTrue(StandInServer.last("originalReadV4.html").contains("mid=1002"));
		assertEquals("13", MyApplication.getInstance().getAds().toString());
	}

	@Test
	public void titleOpensWhenItsPageRequestFails() throws Exception {
		// The reader must open even when the page request fails.
		broken("/client/originalReadV4.html", 500);
		click(grid, 1);
		StandIn.until("the reader", () -> shadowOf(shelf).peekNextStartedActivity() != null);
		assertEquals("1002", shadowOf(shelf).getNextStartedActivity().getStringExtra("mid"));
	}

	@Test
	public void shelfWhoseIndexRequestFailsShowsTheSavedTitles() throws Exception {
		// Captured while the server still answers, to compare against the shelf built after the
		// index request fails.
		List<String> saved = texts(grid, R.id.itemText);
		broken("/client/indexMedia.html", 500);
		// Only create() is called, so the edit click comes before the activity has resumed or
		// received any reply.
		BaokanZazhiActivity again = Robolectric.buildActivity(BaokanZazhiActivity.class).create().get();
		again.findViewById(R.id.bt_sets).performClick(); // before any reply
		AdapterView<?> cells = (AdapterView<?>) again.findViewById(R.id.gv_baokanzazhi);
		StandIn.until("the shelf", () -> cells.getAdapter() != null);
		assertEquals(saved, texts(cells, R.id.itemText));
		// The delete mark is visible, so the edit mode set before the reply still holds once the
		// saved titles load.
		assertEquals(View.VISIBLE, cells.getAdapter().getView(0, null, cells).findViewById(R.id.iv_del).getVisibility());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void deletingATitleRemovesExactlyThatOne() throws Exception {
		// Edit mode turns a cell click into a delete, so clicking position 1 must remove only
		// 1002, from the grid and from the database.
		shelf.findViewById(R.id.bt_sets).performClick();
		click(grid, 1);
		assertEquals(Arrays.asList("北河日报", "东海商报", "科学月刊", ""), texts(grid, R.id.itemText));
		assertEquals(Arrays.asList("1001", "1003", "2001"), savedIds());
	}

	@Test
	public void emptiedShelfReopensWithTheAddCell() throws Exception {
		shelf.findViewById(R.id.bt_sets).performClick();
		// Deletes cell 0 until only the add cell is left. This loops forever if a click does not
		// remove a cell.
		while (grid.getAdapter().getCount() > 1) {
			click(grid, 0);
		}
		shelf.finish();
		BaokanZazhiActivity again = Robolectric.buildActivity(BaokanZazhiActivity.class).setup().get();
		AdapterView<?> cells = (AdapterView<?>) again.findViewById(R.id.gv_baokanzazhi);
		StandIn.until("the shelf", () -> cells.getAdapter() != null);
		assertEquals(Arrays.asList(""), texts(cells, R.id.itemText));
	}

	@Test
	public void catalogueListsFiltersPagesAndSubscribes() throws Exception {
		// The last cell is always the add cell, and clicking it starts the catalogue.
		click(grid, grid.getAdapter().getCount() - 1);
		Intent open = shadowOf(shelf).getNextStartedActivity();
		AddActivity add = Robolectric.buildActivity(AddActivity.class, open).setup().get();
		ListView list = (ListView) add.findViewById(R.id.add_list);
		Button more = (Button) add.findViewById(R.id.loadMoreButton);
		StandIn.until("the newspapers", () -> list.getAdapter() != null);
		assertEquals(Arrays.asList("北河日报", "南江晚报", "东海商报", "西山日报", "北河晨报", "南江经济报", "load more"),
				texts(list, R.id.list_item_text, R.id.loadMoreButton));
		// Scrolling to the footer loads page 2, so the list holds 10 titles plus the footer. A
		// second scroll loads nothing new and the footer shows the end text.
		scrollToEnd(add, list);
		StandIn.until("page 2", () -> list.getCount() == 11);
		assertTrue(StandInServer.last("custList.html").contains("pagenum=2&type=101"));
		scrollToEnd(add, list);
		StandIn.until("the end", () -> "已全部加载完毕".equals(more.getText().toString()));
		assertEquals(11, list.getCount());

		add.findViewById(R.id.diqu).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 华北
		// After the area filter, 3 titles remain plus the footer. The sort filter then leaves 1
		// title plus the footer.
		StandIn.until("the area", () -> list.getCount() == 4);
		add.findViewById(R.id.neirong).performClick();
		AlertDialog sorts = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("都市", sorts.getListView().getAdapter().getItem(2));
		shadowOf(sorts).clickOnItem(2);
		StandIn.until("the sort", () -> list.getCount() == 2);
		assertEquals(Arrays.asList("北河晨报"), texts(list, R.id.list_item_text));
		// Both filters go to the server together in one filter parameter.
		assertTrue(StandInServer.last("custList.html").contains("filter=sortid,2,areaid,1"));

		click(list, 0);
		StandIn.until("the subscription", () -> savedIds().contains("1005"));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The subscription request must use the host given by the catalogue row.
		assertTrue(StandInServer.last("getCustMedia.html").startsWith("www.media-service.example"));
		add.findViewById(R.id.add_back).performClick();
		// The catalogue's result is handed back to the shelf, which reloads and now shows five
		// titles and the add cell, with the new one at index 4.
		shadowOf(shelf).receiveResult(open, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		StandIn.until("the new title", () -> grid.getAdapter().getCount() == 6);
		assertEquals("北河晨报", texts(grid, R.id.itemText).get(4));
		AddActivity again = Robolectric.buildActivity(AddActivity.class, open).setup().get();
		ListView first = (ListView) again.findViewById(R.id.add_list);
		StandIn.until("the newspapers again", () -> first.getAdapter() != null);
		assertEquals(7, first.getCount()); // page 1 unfiltered, as the buttons show, and the footer
	}

	@Test
	public void catalogueThatFailsToLoadStaysUsable() throws Exception {
		// The catalogue request fails with status 500.
		broken("/client4/custList.html", 500);
		click(grid, grid.getAdapter().getCount() - 1);
		AddActivity add = Robolectric.buildActivity(AddActivity.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
		ListView list = (ListView) add.findViewById(R.id.add_list);
		StandIn.until("the empty list", () -> list.getAdapter() != null);
		// On failure only the footer is left, and the progress dialog must have closed.
		assertEquals(1, list.getCount()); // the footer
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		add.findViewById(R.id.diqu).performClick();
		// The area dialog opens with no entries.
		assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
	}

	@Test
	public void keywordSearchListsMatchesAndSubscribesOne() throws Exception {
		shelf.findViewById(R.id.bt_search).performClick();
		Intent open = shadowOf(shelf).getNextStartedActivity();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		StandIn.until("the default list", () -> list.getAdapter() != null);
		assertEquals(7, list.getCount()); // a page of six titles and the footer
		EditText keyword = (EditText) search.findViewById(R.id.et_content);
		keyword.requestFocus();
		keyword.setText("日报");
		search.findViewById(R.id.search).performClick();
		// Three matches plus the footer.
		StandIn.until("the matches", () -> list.getCount() == 4);
		assertEquals(Arrays.asList("北河日报", "西山日报", "东海日报", "点击，加载更多"),
				texts(list, R.id.list_item_text, R.id.loadMoreButton));
		assertTrue(StandInServer.last("search.html").contains("keyword=日报"));

		click(list, 1);
		StandIn.until("the subscription", () -> savedIds().contains("1004"));
		// The subscription request must use the host given by the search row.
		assertTrue(StandInServer.last("getCustMedia.html").startsWith("api.newsclient.example"));
		search.findViewById(R.id.search_back).performClick();
		// The search screen sends no result intent, and the shelf must reload anyway.
		shadowOf(shelf).receiveResult(open, shadowOf(search).getResultCode(), null);
		StandIn.until("the new title", () -> grid.getAdapter().getCount() == 6);
		assertEquals("西山日报", texts(grid, R.id.itemText).get(4));
	}

	@Test
	public void failedSearchRepliesLeaveTheSearchUsable() throws Exception {
		SearchActivity search = openSearch();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		Button more = (Button) search.findViewById(R.id.loadMoreButton);
		search.findViewById(R.id.search).performClick();
		StandIn.until("the matches", () -> list.getCount() == 4);
		// A 500 on load-more must enable the footer again with its usual label.
		broken("/client4/search.html", 500);
		more.performClick();
		StandIn.until("the footer back", () -> more.isEnabled());
		assertEquals("点击，加载更多", more.getText().toString());
		// A 200 reply without the expected content is read as the end of the list.
		broken("/client4/search.html", 200); // an error page without <medias>
		more.performClick();
		StandIn.until("the end", () -> "已全部加载完毕".equals(more.getText().toString()));
		assertTrue(StandInServer.last("search.html").contains("pagenum=2"));
		// A new search answered by the same page must show the no-records text and leave only the
		// footer.
		search.findViewById(R.id.search).performClick();
		StandIn.until("no matches", () -> "暂无记录，请重新搜索".equals(more.getText().toString()));
		assertEquals(1, list.getCount());
		// A 500 on a new search must still close the progress dialog.
		broken("/client4/search.html", 500);
		search.findViewById(R.id.search).performClick();
		StandIn.until("the dialog gone", () -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void subscriptionWithoutACoverIsNotReportedAdded() throws Exception {
		SearchActivity search = openSearch();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		// The subscription reply has no issue, so no cover can be fetched.
		broken("/client4/getCustMedia.html", 200); // an error page without <issue>
		click(list, 5);
		// No signal shows the reply was handled, so the test waits 1.5 seconds of wall time before
		// it checks that nothing was added.
		long end = System.currentTimeMillis() + 1500;
		StandIn.until("the reply", () -> System.currentTimeMillis() > end);
		assertFalse(ShadowToast.showedToast("添加成功"));
		assertFalse(savedIds().contains("1006"));
	}

	/** Opens the search screen and waits for its default list; the keyword box holds 日报. */
	private SearchActivity openSearch() throws InterruptedException {
		shelf.findViewById(R.id.bt_search).performClick();
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(shelf).getNextStartedActivity()).setup().get();
		ListView list = (ListView) search.findViewById(R.id.search_list);
		StandIn.until("the default list", () -> list.getAdapter() != null);
		EditText keyword = (EditText) search.findViewById(R.id.et_content);
		keyword.requestFocus();
		keyword.setText("日报");
		return search;
	}

	/** The stand-in answers the path with a plain error page and the status, until the test ends. */
	private static void broken(String path, int status) {
		// The value is the path and the status, separated by a space. It stays set until
		// mendServer clears it.
		System.setProperty("standin.broken", path + " " + status);
	}

	/** The user scrolls the list to its footer and lets go. */
	private static void scrollToEnd(AbsListView.OnScrollListener screen, ListView list) throws InterruptedException {
		// The selection puts the footer in view. The idle scroll-state call is made by hand,
		// because no real scroll fires it in Robolectric.
		list.setSelection(list.getCount() - 1);
		StandIn.until("the footer in view", () -> list.getLastVisiblePosition() == list.getCount() - 1);
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static void click(AdapterView<?> view, int position) {
		// Builds a new row for the position instead of using a laid-out child, so positions beyond
		// the screen can be clicked too.
		View row = view.getAdapter().getView(position, null, view);
		view.performItemClick(row, position, position);
	}

	/** What each row shows, by the first of the given ids a row has. */
	private static List<String> texts(AdapterView<?> view, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < view.getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			// Tries the ids in the given order and stops at the first one the row has. Each row
			// adds at most one entry, and a row with none of the ids adds nothing.
			for (int id : ids) {
				if (row.findViewById(id) != null) {
					texts.add(((TextView) row.findViewById(id)).getText().toString());
					break;
				}
			}
		}
		return texts;
	}

	private List<String> savedIds() {
		List<String> ids = new ArrayList<String>();
		try {
			for (Address a : DbUtils.create(shelf).findAll(Address.class)) {
				ids.add(String.valueOf(a.getId()));
			}
		} catch (Exception e) {
			// Rethrown unchecked, so callers such as the StandIn.until conditions need not handle
			// the checked exception.
			throw new AssertionError(e);
		}
		return ids;
	}
}
