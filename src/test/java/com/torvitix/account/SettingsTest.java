/*
 * Checks AccountActivity's settings against StandInServer: the cache size label and clearing, the
 * manual update check in both outcomes, the about screen, and the favourites list with its delete
 * mode. The server starts before each test, but the screen is built only by open. This lets each
 * test first seed cache files, database rows or the package version that the screen reads when it
 * is created.
 */
package com.torvitix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.torvitix.MyApplication;
import com.torvitix.StandIn;
import com.torvitix.activity.AboutUsActivity;
import com.torvitix.activity.AccountActivity;
import com.torvitix.activity.DetailsActivity;
import com.torvitix.activity.MyCollectedActivity;
import com.torvitix.db.Collected;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.torvitix.n.R;
import standin.StandInServer;

/** The settings screen, about us and favourites, run against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set by open; null until a test calls it.
	 */
	private AccountActivity account;

	@Before
	public void openSettings() throws Exception {
		StandIn.start();
	}

	private void open() {
		account = Robolectric.buildActivity(AccountActivity.class).setup().get();
	}

	private String text(int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}

	@Test
	public void cacheSizeIsShownAndCleared() throws Exception {
		File dir = MyApplication.getInstance().fileCache.getFile();
		// Written before open because the label is read when the screen is built.
		write(new File(dir, "a"), 1024);
		write(new File(dir, "b"), 1024); // 2048 bytes: exactly 2 K
		open();
		// The expected labels keep the screen's full-width spaces; sizes show two decimals, while
		// an emptied cache reads "0KB".
		assertEquals("　清除缓存　　2.00K", text(R.id.clear_cache));

		account.findViewById(R.id.clear_cache).performClick();
		assertEquals("　清除缓存　　0KB", text(R.id.clear_cache));
		// Checks that the files are gone from disk, not only the label.
		assertEquals(0, MyApplication.getInstance().fileCache.getDirSize(dir));
	}

	@Test
	public void manualUpdateCheckFindsANewerVersion() throws Exception {
		open(); // the manifest's version 1.0 is older than the server's newest
		account.findViewById(R.id.tv_update).performClick();
		// The version reply comes back asynchronously, so the test waits for the dialog it opens.
		StandIn.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("发现新版本", ShadowToast.getTextOfLatestToast());
		// Log lines read host, a space, then the request; this one must carry the installed
		// version.
		assertTrue(StandInServer.last("news.example /client/getNewClientVersion.html").contains("version=1.0"));
	}

	@Test
	public void manualUpdateCheckOnTheNewestVersionSaysSo() throws Exception {
		// The server's newest version, from the first row of "home-version", becomes the installed
		// package's version, so no newer one is found.
		String newest = StandInServer.table("home-version").get(0)[0];
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("cn.torvitix.n");
		info.versionName = newest;
		open();
		account.findViewById(R.id.tv_update).performClick();
		StandIn.until("the up-to-date toast", () -> "目前是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		// Up to date means a toast and no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(StandInServer.last("getNewClientVersion.html").contains("version=" + newest));
	}

	@Test
	public void aboutUsShowsTheServersText() throws Exception {
		open();
		account.findViewById(R.id.about_us).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), intent.getComponent().getClassName());
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
		TextView tv = (TextView) about.findViewById(R.id.tv_about_us);
		StandIn.until("the about text", () -> tv.getText().length() > 0);
		// The screen shows column 4 of the first row of "account-about" verbatim.
		assertEquals(StandInServer.table("account-about").get(0)[4], tv.getText().toString());
		assertTrue(StandInServer.last("getNewses.html").contains("sortId=78"));

		about.findViewById(R.id.bt_about_us_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void favouritesListOpenAndDeleteCheckedItems() throws Exception {
		DbUtils db = DbUtils.create(MyApplication.getInstance());
		// Saved before open so the list reads three rows; the list is expected to keep this saving
		// order.
		db.save(collected(301, 1, 12, "港口新航线开通"));
		db.save(collected(302, 0, 12, "城市马拉松周日开跑"));
		db.save(collected(303, 1, 15, "夏粮收购进度过半"));
		open();
		account.findViewById(R.id.tv_mcollect).performClick();
		Intent intent = shadowOf(account).getNextStartedActivity();
		assertEquals(MyCollectedActivity.class.getName(), intent.getComponent().getClassName());
		MyCollectedActivity fav = Robolectric.buildActivity(MyCollectedActivity.class, intent).setup().get();
		ListView list = (ListView) fav.findViewById(R.id.mcollect_list);
		assertEquals(View.GONE, fav.findViewById(R.id.collect_nothing).getVisibility());
		assertEquals(List.of("港口新航线开通", "城市马拉松周日开跑", "夏粮收购进度过半"), titles(list));

		// Row 1 opens the details screen with exactly that row's newsId 302, sortId 12 and
		// newsType 0.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent details = shadowOf(fav).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals(302, details.getExtras().getInt("newsId"));
		assertEquals(12, details.getExtras().getInt("sortId"));
		assertEquals(0, details.getExtras().getInt("newsType"));

		Button edit = (Button) fav.findViewById(R.id.collected_edit);
		// The first click enters edit mode. Rows 0 and 2 are then marked and the button reads
		// "删除". The second click deletes them from both the list and the database, leaving news
		// 302.
		edit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.collected_item).performClick();
		list.getChildAt(2).findViewById(R.id.collected_item).performClick();
		assertEquals("删除", edit.getText().toString());
		edit.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("城市马拉松周日开跑"), titles(list));
		List<Collected> left = db.findAll(Collected.class);
		assertEquals(1, left.size());
		assertEquals(302, left.get(0).getNewsId());
	}

	private static Collected collected(int newsId, int newsType, int sortId, String title) {
		Collected c = new Collected();
		c.setNewsId(newsId);
		c.setNewsType(newsType);
		c.setSortId(sortId);
		c.setNewsTitle(title);
		// The date's last character is newsId % 10, so the three rows get different dates (301
		// gives 1).
		c.setDate("2015-06-0" + (newsId % 10));
		return c;
	}

	private static List<String> titles(ListView list) {
		// Idled first so the list has laid out its rows; only laid-out children are read, which is
		// what the screen shows.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			titles.add(((TextView) list.getChildAt(i).findViewById(R.id.item_title)).getText().toString());
		}
		return titles;
	}

	private static void write(File file, int size) throws Exception {
		// mkdirs because the cache directory may not exist yet; the file then holds size zero
		// bytes.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}
}
