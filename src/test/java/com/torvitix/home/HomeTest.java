/*
 * Checks the launch screen, the main screen's drawer and tabs, and the channel pages against
 * StandInServer's data. Helpers build the screens and wait with StandIn.until. texts and titles
 * read only what is shown or what the page's adapter builds. asked filters the server's request
 * log from a mark taken just before an action, so a test sees only the requests that action
 * caused. Many tests first write a cache file under a request URL to steer a screen to cached,
 * broken or empty data, then check whether the server was asked again.
 */
package com.torvitix.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.torvitix.MyApplication;
import com.torvitix.StandIn;
import com.torvitix.activity.AccountActivity;
import com.torvitix.activity.BooksActivity;
import com.torvitix.activity.DetailsActivity;
import com.torvitix.activity.DialActivity;
import com.torvitix.activity.ImageActivity;
import com.torvitix.activity.MainAtivity;
import com.torvitix.activity.WelcomeActivity;
import com.torvitix.activity.XidadaView;
import com.torvitix.adapter.MyBaseAdapter;
import com.torvitix.adapter.MyGridViewAdapter;
import com.torvitix.adapter.MyPageChangeListener;
import com.torvitix.beans.AdvNewses;
import com.torvitix.baokanzazhi.BaokanZazhiActivity;
import com.torvitix.beans.NewsPics;
import com.torvitix.beans.Newses;
import com.torvitix.dragitem.ChannelItem;
import com.torvitix.dragitem.DBUtil;
import com.torvitix.utils.FileUtils;
import com.torvitix.voip.Preferences2Call;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Start, main screen, tabs and channel pages against the stand-in server (stubs/data/home-*.tsv). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * The cache key of the launch config; tests read the file stored under it after a fetch, or
	 * write it beforehand to give an offline start something to use.
	 */
	static final String CONFIG = "http://portal.example/client/indexV1.html";

	@Before
	public void setUp() throws Exception {
		// Runs before each test; the tests rely on the server's fixed tables for the channels,
		// rows and pictures they expect.
		StandIn.start();
	}

	/** The requests the server got since from that contain what. */
	static List<String> asked(int from, String what) {
		// from is an index into the log, usually log().size() read just before the action under
		// test; lines hold the host, a space and the request, so what can match either part.
		List<String> hits = new ArrayList<String>();
		List<String> log = StandInServer.log();
		// Iterating under the log's lock keeps appends from changing it midway.
		synchronized (log) {
			for (String line : log.subList(from, log.size())) {
				if (line.contains(what)) {
					hits.add(line);
				}
			}
		}
		return hits;
	}

	static void idle(int millis) {
		// Advances the fake clock by millis and runs every task that comes due on the way.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The texts of the shown TextViews under v, in order. */
	static List<String> texts(View v) {
		// A hidden view drops its whole subtree. A visible TextView, a Button included, adds its
		// text even when empty. Parents come before their children.
		List<String> texts = new ArrayList<String>();
		if (v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView) {
				texts.add(((TextView) v).getText().toString());
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return texts;
	}

	/** The splash after its picture, then what it starts after its delay. */
	static Intent splash(WelcomeActivity welcome) throws InterruptedException {
		LinearLayout pictures = (LinearLayout) welcome.findViewById(R.id.advimg_layout);
		StandIn.until("the start picture", () -> pictures.getChildCount() > 0);
		return next(welcome);
	}

	/** What the splash starts after its delay. */
	static Intent next(WelcomeActivity welcome) throws InterruptedException {
		Intent[] next = new Intent[1];
		// Each poll moves fake time 500 ms so the splash's delay elapses; the array carries the
		// started Intent out of the lambda.
		StandIn.until("the main screen", () -> {
			idle(500);
			return (next[0] = shadowOf(welcome).getNextStartedActivity()) != null;
		});
		return next[0];
	}

	static MainAtivity main() {
		return Robolectric.buildActivity(MainAtivity.class).setup().get();
	}

	/** The channel page named sortName of a tab, once its news are shown. */
	static XidadaView page(MainAtivity main, int tab, String sortName) throws InterruptedException {
		// tab is the id of the tab's fragment; the channel pages are its child fragments.
		Fragment fragment = main.getSupportFragmentManager().findFragmentById(tab);
		XidadaView[] page = new XidadaView[1];
		StandIn.until("the page " + sortName, () -> {
			for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
				// Only a page whose view exists can be read; if two pages match, the last one
				// found wins.
				if (f instanceof XidadaView && f.getView() != null && sortName.equals(f.getArguments().getString("sortName"))) {
					page[0] = (XidadaView) f;
				}
			}
			// Returns once the page has at least one news row.
			return page[0] != null && !titles(page[0]).isEmpty();
		});
		return page[0];
	}

	/** A channel page (a newsType 0 channel) added on its own to a screen. */
	public static XidadaView page(FragmentActivity home, int sortId, String sortName) {
		Bundle args = new Bundle();
		args.putInt("sortId", sortId);
		args.putInt("newsType", 0);
		args.putString("sortName", sortName);
		XidadaView page = new XidadaView();
		page.setArguments(args);
		// The commit runs later on the main looper, so the page has no view until the caller waits
		// for it.
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		return page;
	}

	/** Lays the page's carousel out right after its handler handles message what, as a picture that finishes loading then would. */
	static void layOutCarouselAfter(XidadaView page, int what) {
		// Read now, so the page's view must exist when this is called.
		ViewPager pager = (ViewPager) page.getView().findViewById(R.id.news_listview_header);
		// The page's handler field is replaced, and the original still handles every message
		// first.
		Handler given = page.handler;
		page.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				given.handleMessage(msg);
				if (msg.what == what) {
					// A fixed 480 by 274 exact measure puts the pager through a layout pass at
					// that moment, since no frame runs on its own here.
					pager.requestLayout();
					pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
							View.MeasureSpec.makeMeasureSpec(274, View.MeasureSpec.EXACTLY));
				}
			}
		};
	}

	/** The titles of the news rows of a channel page. */
	static List<String> titles(XidadaView page) {
		ListView list = (ListView) page.getView().findViewById(R.id.listview);
		List<String> titles = new ArrayList<String>();
		// Empty while the list has no adapter or is hidden, which page() waits through.
		if (list.getAdapter() != null && list.getVisibility() == View.VISIBLE) {
			// The list's adapter is a HeaderViewListAdapter because of its header views; the rows
			// come from the wrapped MyBaseAdapter.
			MyBaseAdapter rows = (MyBaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			for (int i = 0; i < rows.getCount(); i++) {
				// Every row is built fresh from the adapter, so rows out of view count too; the
				// first visible text of a row is its title.
				titles.add(texts(rows.getView(i, null, list)).get(0));
			}
		}
		return titles;
	}

	@Test
	public void startShowsTheServersPictureAtScreenWidthThenTheMainScreen() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// splash returns only after a picture is added and the next screen has started.
		Intent next = splash(welcome);
		ImageView picture = (ImageView) ((LinearLayout) welcome.findViewById(R.id.advimg_layout)).getChildAt(0);
		// the server's PNG is 120 x 90
		assertEquals(welcome.getResources().getDisplayMetrics().widthPixels * 90 / 120, picture.getLayoutParams().height);
		assertNotNull(picture.getDrawable());
		// The fetched config was written to the cache under CONFIG.
		assertTrue(FileUtils.readTextFile(MyApplication.getInstance().fileCache.getFile(CONFIG)).contains("login.png"));
		assertEquals(MainAtivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void offlineStartUsesTheCachedConfig() throws Exception {
		FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(CONFIG),
				"[{\"loginPic\":\"http://portal.example/upload/splash/cached.png\"}]");
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the config must come from the cache and only the picture it names
		// is fetched.
		shadowOf(cm).setActiveNetworkInfo(null);
		int from = StandInServer.log().size();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		assertEquals(MainAtivity.class.getName(), splash(welcome).getComponent().getClassName());
		assertEquals(0, asked(from, "portal.example /client/indexV1.html").size());
		assertFalse(asked(from, "portal.example /upload/splash/cached.png").isEmpty());
	}

	@Test
	public void aStartWithoutItsPictureStillOpensTheMainScreen() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// a cached config with no picture, and one whose picture the server doesn't have
		for (String config : new String[] { "[]", "[{\"loginPic\":\"http://portal.example/upload/splash/gone.html\"}]" }) {
			// A fresh welcome screen is built for each config, both read from the cache with the
			// network off.
			FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(CONFIG), config);
			WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			assertEquals(MainAtivity.class.getName(), next(welcome).getComponent().getClassName());
			assertEquals(0, ((LinearLayout) welcome.findViewById(R.id.advimg_layout)).getChildCount());
		}
	}

	@Test
	public void aFailedConfigFetchShowsTheCachedPictureThenTheMainScreen() throws Exception {
		String missing = "http://portal.example/client/indexV0.html"; // a page the server doesn't have
		FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(missing),
				"[{\"loginPic\":\"http://portal.example/upload/splash/fallback.png\"}]");
		ActivityController<WelcomeActivity> start = Robolectric.buildActivity(WelcomeActivity.class);
		// URL is set by reflection on the built but not yet created activity, before setup runs
		// onCreate and reads it.
		Field url = WelcomeActivity.class.getDeclaredField("URL");
		url.setAccessible(true);
		url.set(start.get(), missing);
		int from = StandInServer.log().size();
		assertEquals(MainAtivity.class.getName(), splash(start.setup().get()).getComponent().getClassName());
		// Asked exactly once: the failed fetch is not retried, and the config cached under that
		// URL supplies the picture.
		assertEquals(1, asked(from, "portal.example /client/indexV0.html").size());
		assertFalse(asked(from, "portal.example /upload/splash/fallback.png").isEmpty());
	}

	@Test
	public void tappingTheSplashAgainShowsOnePictureAndOpensTheMainScreenOnce() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		LinearLayout pictures = (LinearLayout) welcome.findViewById(R.id.advimg_layout);
		StandIn.until("the start picture", () -> pictures.getChildCount() > 0);
		View first = pictures.getChildAt(0);
		// A second tap loads the picture again; the wait ends once the last child is a different
		// view.
		welcome.findViewById(R.id.iv_splash).performClick();
		StandIn.until("the picture again", () -> pictures.getChildAt(pictures.getChildCount() - 1) != first);
		// The new picture replaces the old one rather than being added beside it.
		assertEquals(1, pictures.getChildCount());
		assertEquals(MainAtivity.class.getName(), next(welcome).getComponent().getClassName());
		// Five more seconds of fake time start nothing else, so the second load scheduled no
		// second start.
		idle(5000);
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void drawerOpensOnFirstRunItsItemsOpenTheirScreensAndBackTwiceExits() throws Exception {
		MainAtivity main = main();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerlayout);
		ListView menu = (ListView) main.findViewById(R.id.left_drawer);
		// A second of fake time lets the first-run drawer opening take place.
		idle(1000);
		assertTrue(drawer.isDrawerOpen(menu));
		assertEquals(Arrays.asList("新闻", "报刊杂志", "书籍小说", "设置", "拨号"), texts(menu));
		Class<?>[] screens = { BaokanZazhiActivity.class, BooksActivity.class, AccountActivity.class, DialActivity.class };
		// Menu items 1 to 4 map in order to the screens above; item 0 is the news entry handled
		// below.
		for (int i = 1; i <= 4; i++) {
			menu.performItemClick(menu.getChildAt(i), i, i);
			assertEquals(screens[i - 1].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// BooksActivity is built on its own with no books stored, so its empty view shows, and
		// back finishes it.
		BooksActivity books = Robolectric.buildActivity(BooksActivity.class).setup().get();
		assertEquals(View.VISIBLE, books.findViewById(R.id.books_nothing).getVisibility());
		books.findViewById(R.id.bt_book_back).performClick();
		assertTrue(books.isFinishing());

		menu.performItemClick(menu.getChildAt(0), 0, 0);
		// 30 steps of 50 ms, 1.5 s of fake time in all.
		for (int i = 0; i < 30; i++) {
			// the frames that move the drawer (Robolectric draws none)
			idle(50);
			drawer.computeScroll();
		}
		assertFalse(drawer.isDrawerOpen(menu));
		// The first back only shows the exit toast; a second one right after finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void titleSwitchShowsTheOtherTab() throws Exception {
		MainAtivity main = main();
		// Switching tabs hides one tab fragment, shows the other, and stores the tab's index, 0 or
		// 1, as MyApplication's TYPE.
		main.findViewById(R.id.radio1).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.fragment_a).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_b).getVisibility());
		assertEquals(1, MyApplication.getInstance().getTYPE());
		main.findViewById(R.id.radio0).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_a).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.fragment_b).getVisibility());
		assertEquals(0, MyApplication.getInstance().getTYPE());
	}

	@Test
	public void bothTabsShowTheServersChannelsTabBItsFirstSix() throws Exception {
		MainAtivity main = main();
		View tabsA = main.findViewById(R.id.fragment_a).findViewById(R.id.moretb_indicator);
		View tabsB = main.findViewById(R.id.fragment_b).findViewById(R.id.moretb_indicator);
		StandIn.until("the channels", () -> texts(tabsA).size() == 3 && texts(tabsB).size() == 6);
		assertEquals(Arrays.asList("头条", "深度解读", "图片"), texts(tabsA));
		assertEquals(Arrays.asList("国内", "国际", "财经", "体育", "科技", "娱乐"), texts(tabsB));
		// The channel beyond the six that tab B shows is stored with selected = 0; the query reads
		// names whose selected is "0".
		Cursor unselected = DBUtil.getInstance(main).selectData(new String[] { "name" }, "selected like ?",
				new String[] { "0" }, null, null, null);
		assertTrue(unselected.moveToNext());
		assertEquals("汽车", unselected.getString(0));
		unselected.close();
	}

	@Test
	public void channelCachesThatDoNotParseAreAskedAgain() throws Exception {
		// Both cache entries hold JSON cut off mid-object; the screens must set them aside, ask
		// the server and still show all channels.
		FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(
				"MyApplication.getInstance().INDEX_V1?g=0&type=xdd"), "[{\"newsType\":0,");
		FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(
				"http://feeds.example/client/indexV1.html"), "[{\"newsType\":0,");
		MainAtivity main = main();
		View tabsA = main.findViewById(R.id.fragment_a).findViewById(R.id.moretb_indicator);
		View tabsB = main.findViewById(R.id.fragment_b).findViewById(R.id.moretb_indicator);
		StandIn.until("the channels", () -> texts(tabsA).size() == 3 && texts(tabsB).size() == 6);
	}

	@Test
	public void channelPageListsLoadsMoreRefreshesAndOpensRows() throws Exception {
		MainAtivity main = main();
		XidadaView page = page(main, R.id.a_frag, "头条");
		assertEquals(Arrays.asList("河道清淤工程启动", "老旧小区加装电梯提速", "市民文化节下周开幕", "夜间公交增开两条线路", "城西公园完成改造"),
				titles(page));
		// the carousel: two hot news and two ads
		assertEquals("本周末气温回升", ((TextView) page.getView().findViewById(R.id.img_title)).getText().toString());
		assertEquals(4, ((ViewGroup) page.getView().findViewById(R.id.dots_layout)).getChildCount());

		// The log mark is taken just before paging, so only this request is matched.
		int from = StandInServer.log().size();
		// The footer pull loads the next page; its request carries newsId=1005, and three rows are
		// appended after the first five.
		page.onFooterRefresh(null);
		StandIn.until("the next page", () -> titles(page).size() == 8);
		assertTrue(asked(from, "getNewses.html").get(0).contains("newsId=1005"));
		assertEquals(Arrays.asList("社区食堂新开三家", "本周末气温回升", "城市地铁新线今日开通"), titles(page).subList(5, 8));
		// A second footer pull finds nothing more and ends with the all-loaded toast.
		page.onFooterRefresh(null);
		StandIn.until("the end", () -> "已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));

		from = StandInServer.log().size();
		// A header pull replaces the list with the first page again, asked for with one sortId 11
		// request.
		page.onHeaderRefresh(null);
		StandIn.until("the first page again", () -> titles(page).size() == 5);
		assertEquals(1, asked(from, "getNewses.html sortId=11&g=0&newsType=0&").size());

		ListView list = (ListView) page.getView().findViewById(R.id.listview);
		// Positions count the list's header views too; position 1 is expected to open news 1009 of
		// sort 11.
		list.performItemClick(null, 1, 1);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(1009, details.getIntExtra("newsId", 0));
		assertEquals(11, details.getIntExtra("sortId", 0));

		((ViewPager) main.findViewById(R.id.fragment_a).findViewById(R.id.pager)).setCurrentItem(2);
		// Moving the tab's pager to its third channel, just above, brings up the picture channel's
		// page, found here once its rows show.
		XidadaView pictures = page(main, R.id.a_frag, "图片");
		assertEquals(Arrays.asList("雪后古城", "春日花展"), titles(pictures));
		((ListView) pictures.getView().findViewById(R.id.listview)).performItemClick(null, 2, 2);
		// A picture row opens ImageActivity instead of details, with stype 1.
		Intent gallery = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(1, gallery.getIntExtra("stype", 0));
		assertEquals(2001, gallery.getIntExtra("newsId", 0));
	}

	@Test
	public void aRefreshAfterAFailedFirstLoadShowsThePage() throws Exception {
		// Sort 14 on a bare FragmentActivity: the first load fails with a busy-network toast, then
		// a header pull must succeed and hide the loading view ll_load.
		XidadaView page = page(Robolectric.buildActivity(FragmentActivity.class).setup().get(), 14, "快讯");
		StandIn.until("the failed load", () -> "网络繁忙,请稍候再试...".equals(ShadowToast.getTextOfLatestToast()));
		page.onHeaderRefresh(null);
		StandIn.until("the page", () -> titles(page).equals(Arrays.asList("午间快讯：暴雨预警解除")));
		assertEquals(View.GONE, page.getView().findViewById(R.id.ll_load).getVisibility());
	}

	@Test
	public void aPictureRowWithTwoPicturesShowsThem() throws Exception {
		// A row carrying two pictures must build without error and show its title as its only
		// text.
		ArrayList<NewsPics> pics = new ArrayList<NewsPics>(Arrays.asList(new NewsPics("郁金香", "/upload/news/2001_1.png"),
				new NewsPics("樱花小径", "/upload/news/2001_2.png")));
		MyBaseAdapter rows = new MyBaseAdapter(MyApplication.getInstance());
		rows.setList(new ArrayList<Newses>(Arrays.asList(new Newses(2003, 1, pics, "两张图", 21, ""))));
		assertEquals(Arrays.asList("两张图"), texts(rows.getView(0, null, null)));
	}

	@Test
	public void theGridAndTheCarouselDotsKeepAListPassedToThemAgain() throws Exception {
		ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>(Arrays.asList(new ChannelItem(121, 0, "国际观察", -1, -1)));
		MyGridViewAdapter grid = new MyGridViewAdapter(MyApplication.getInstance());
		// Passing the same list twice must not double its items.
		grid.setList(channels);
		grid.setList(channels);
		assertEquals(1, grid.getCount());
		List<ImageView> dots = new ArrayList<ImageView>(Arrays.asList(new ImageView(MyApplication.getInstance()),
				new ImageView(MyApplication.getInstance())));
		MyPageChangeListener pages = new MyPageChangeListener();
		pages.setView(new TextView(MyApplication.getInstance()));
		pages.initData(Arrays.asList(new AdvNewses(501, "春季家电节", ""), new AdvNewses(502, "宽带新装优惠", "")), null);
		// The same dots list passed twice, then selecting page 1, must not throw; the test has no
		// other check.
		pages.setList(dots);
		pages.setList(dots);
		pages.onPageSelected(1);
	}

	@Test
	public void deepReadingGridLoadsASubChannelAndBack() throws Exception {
		MainAtivity main = main();
		XidadaView page = page(main, R.id.a_frag, "深度解读");
		// The grid lists the channel's sub-channels; clicking one loads its rows into the same
		// list.
		GridView grid = (GridView) page.getView().findViewById(R.id.grid_view_fakeshen1);
		assertEquals(Arrays.asList("国际观察", "财经评论", "科技前沿"), texts(grid));
		layOutCarouselAfter(page, 7); // a sub-channel's parsed reply; the carousel keeps the channel's pages
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		StandIn.until("the sub-channel", () -> titles(page).equals(Arrays.asList("观察：国际油价回落", "观察：多国央行调整利率")));
		// The chosen sub-channel's label is drawn in tab_top_text_red.
		assertEquals(main.getResources().getColor(R.color.tab_top_text_red),
				((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.fakeshen1_tab)).getCurrentTextColor());
		// Clicking the chosen sub-channel again returns to the channel's own rows.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		StandIn.until("the channel again", () -> titles(page).equals(Arrays.asList("解读：新一轮消费补贴", "图书馆延长开放时间")));
	}

	@Test
	public void pagesWhoseCacheDoesNotParseAreAskedAgain() throws Exception {
		// Truncated JSON is cached for the page of sort 11 and for sub-channel 121; the cache key
		// is the request URL with "&g=0" appended.
		for (String query : new String[] { "sortId=11&newsType=0", "sortId=121&newsType=0" }) {
			FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(
					"http://n.newsapp.example/newsclient/getNewses.html?" + query + "&g=0"), "{\"sortBlAd\":");
		}
		MainAtivity main = main();
		// Still five rows, so the broken cache was set aside and the server asked.
		assertEquals(5, titles(page(main, R.id.a_frag, "头条")).size());
		XidadaView page = page(main, R.id.a_frag, "深度解读");
		GridView grid = (GridView) page.getView().findViewById(R.id.grid_view_fakeshen1);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		StandIn.until("the sub-channel", () -> titles(page).equals(Arrays.asList("观察：国际油价回落", "观察：多国央行调整利率")));
	}

	@Test
	public void aPageWithoutNewsHasNoMore() throws Exception {
		// An empty page is cached for sort 13: no carousel, sub-channels or news.
		FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(
				"http://n.newsapp.example/newsclient/getNewses.html?sortId=13&newsType=0&g=0"),
				"{\"sortBlAd\":0,\"subClasses\":[],\"advs\":[],\"hotNewses\":[],\"newses\":[]}");
		XidadaView page = page(Robolectric.buildActivity(FragmentActivity.class).setup().get(), 13, "专题");
		// Waits until the view exists and its loading view is hidden, since the page is only added
		// by a pending commit.
		StandIn.until("the page", () -> page.getView() != null
				&& page.getView().findViewById(R.id.ll_load).getVisibility() == View.GONE);
		// With no rows at all, the footer pull ends at once with the all-loaded toast.
		page.onFooterRefresh(null);
		StandIn.until("the end", () -> "已全部加载完毕".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aRefreshWithFewerCarouselPagesShowsThem() throws Exception {
		// Builds five adverts, ids 501 to 505, joined with commas, for a cached sort-11 page.
		StringBuilder advs = new StringBuilder();
		for (int id = 501; id <= 505; id++) {
			advs.append(id > 501 ? "," : "").append("{\"id\":" + id + ",\"name\":\"广告\",\"picUrl\":\"http://www.newsportal.example/upload/adv/"
					+ id + ".png\"}");
		}
		FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(
				"http://n.newsapp.example/newsclient/getNewses.html?sortId=11&newsType=0&g=0"),
				"{\"sortBlAd\":1,\"subClasses\":[],\"advs\":[" + advs + "],\"hotNewses\":[],\"newses\":[]}");
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		XidadaView page = page(home, 11, "头条");
		StandIn.until("the cached carousel", () -> home.findViewById(R.id.dots_layout) != null
				&& ((ViewGroup) home.findViewById(R.id.dots_layout)).getChildCount() == 5);
		((ViewPager) home.findViewById(R.id.news_listview_header)).setCurrentItem(4, false);
		layOutCarouselAfter(page, 1); // the parsed reply, before the pager gets the new pages
		// The pager was put on index 4, the last of five cached pages, which the four-page reply
		// no longer has.
		page.onHeaderRefresh(null);
		// The reply's carousel has four pages, one dot each, and its first title shows.
		StandIn.until("the new carousel", () -> ((ViewGroup) home.findViewById(R.id.dots_layout)).getChildCount() == 4);
		assertEquals("本周末气温回升", ((TextView) home.findViewById(R.id.img_title)).getText().toString());
	}

	@Test
	public void mainScreenStoresTheDevicesSubAccount() throws Exception {
		// Seeds the ANDROID_ID that the request is checked for below.
		Settings.System.putString(MyApplication.getInstance().getContentResolver(), "android_id", "5a3c9e0d7b214f68");
		int from = StandInServer.log().size();
		main();
		// Waits for both the request and a stored muId above zero.
		StandIn.until("the sub-account", () -> !asked(from, "getSubAccount.html").isEmpty() && Preferences2Call.getmuId() > 0);
		long muId = Preferences2Call.getmuId();
		// The stored ids are derived from muId: for muId 7 they would read "80007" and "sub7".
		assertEquals("8000" + muId, Preferences2Call.getVoipId());
		assertEquals("sub" + muId, Preferences2Call.getsubId());
		// A first start has no stored muId and asks with muId=0.
		assertTrue(asked(from, "api.example /client/getSubAccount.html").get(0).contains("muId=0&"));
		// no telephony id (a tablet): the device is named by its ANDROID_ID
		String asked = asked(from, "getSubAccount.html").get(0);
		assertTrue(asked, asked.contains("mobileDeviceId=5a3c9e0d7b214f68&"));
		// the next start asks with the stored muId and keeps the account
		int again = StandInServer.log().size();
		main();
		StandIn.until("the second request", () -> asked(again, "getSubAccount.html").size() == 1);
		assertTrue(asked(again, "getSubAccount.html").get(0).contains("muId=" + muId + "&"));
	}

	@Test
	public void updateCheckDownloadsTheApkAndStartsItsInstall() throws Exception {
		// Storage is reported as mounted before the main screen starts its update check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int from = StandInServer.log().size();
		MainAtivity main = main();
		StandIn.until("the update notice", () -> !asked(from, "getNewClientVersion.html").isEmpty()
				&& ShadowAlertDialog.getLatestAlertDialog() != null);
		// The installed version 1.0 is sent, and the server's reply opens the update notice.
		assertTrue(asked(from, "api.example /client/getNewClientVersion.html").get(0).contains("version=1.0&"));
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the notice replaces it with a download dialog holding a progress bar.
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(download != notice);
		ProgressBar progress = (ProgressBar) download.findViewById(R.id.progress);
		Intent[] install = new Intent[1];
		// The install Intent is started only after the download; by then progress reads 100 and
		// the dialog is closed.
		StandIn.until("the install", () -> (install[0] = shadowOf(main).getNextStartedActivity()) != null);
		assertEquals(100, progress.getProgress());
		assertFalse(download.isShowing());
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertEquals("torvitix-1.1.apk", apk.getName());
		assertEquals(20480, apk.length());
		// No second Intent follows the install.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
