/*
 * Drives the reader's page view, back-issue calendar, contents list and article screens through
 * Robolectric against StandInServer, then checks what they draw and which intents they start. Each
 * test builds an activity, polls with StandIn.until until the reply-backed state appears, and then
 * compares it with rows read from StandInServer.table, so the expected values follow the server's
 * data and are not copied into the test. Issue ids and article ids are worked out from MID and the
 * issue number, so the helpers that compute them must keep to the server's numbering. Gestures are
 * sent as raw MotionEvent sequences, and drawn output is read back through a ShadowLegacyCanvas.
 */
package com.torvitix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lidroid.xutils.DbUtils;
import com.torvitix.MyApplication;
import com.torvitix.StandIn;
import com.torvitix.baokanzazhi.CalendarActivity;
import com.torvitix.baokanzazhi.MyTextView;
import com.torvitix.baokanzazhi.NewsContentActivity;
import com.torvitix.baokanzazhi.OriginalActivity;
import com.torvitix.baokanzazhi.OriginalEditionView;
import com.torvitix.baokanzazhi.SimpleReadListActivity;
import com.torvitix.connect.DownLoadManager;
import com.torvitix.connect.Url;
import com.torvitix.db.Collected;
import com.torvitix.model.LocalModel;
import com.torvitix.model.NewsModel;
import com.torvitix.utils.Configure;
import com.torvitix.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowToast;

import cn.torvitix.n.R;
import standin.StandInServer;

/**
 * The reader's page images, back-issue calendar, contents and article, run against the stand-in
 * server. 北河日报 (1001) comes out daily from 2020-01-01 (edition-issues.tsv), so its latest issue
 * is no. days-since-then + 1 and every day of this month up to today has an issue.
 */
@RunWith(RobolectricTestRunner.class)
public class EditionTest {

	/**
	 * The title every test here opens. It goes out as the string extra "mid" and is the high part
	 * of every issue id.
	 */
	static final int MID = 1001;

	/** The id of issue no. n of 北河日报. */
	static int issueId(int n) {
		// For example, issue no. 5 gives 1001 * 10000 + 5 = 10010005. The number must stay below
		// 10000, or the id runs into the range of the next title id.
		return MID * 10000 + n;
	}

	static int latest() {
		// The day count between the first issue's date and today, plus one, because the daily
		// numbering starts at 1 on the first day. It reads the clock on each call.
		return (int) ChronoUnit.DAYS.between(LocalDate.parse("2020-01-01"), LocalDate.now()) + 1;
	}

	/**
	 * Runs before each test, so every test reaches the server through StandIn.start() before any
	 * activity is built.
	 */
	@Before
	public void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void theReaderShowsPageOneFlingsToPageTwoAndOpensANewsBox() throws Exception {
		// the shelf measures the screen before it opens the reader
		Configure.init(Robolectric.buildActivity(Activity.class).setup().get());
		// miid "0" names no particular issue. The assertions below expect the latest number, so
		// the reader or server resolves it to today's issue.
		OriginalActivity reader = Robolectric.buildActivity(OriginalActivity.class, new Intent().putExtra("mid", "" + MID)
				.putExtra("miid", "0").putExtra("mname", "北河日报")).setup().get();
		ViewFlipper flipper = (ViewFlipper) reader.findViewById(R.id.vf_original);
		// shown() needs the model, the page number and the back image together, so the wait ends
		// only once the page data and its picture have both arrived.
		StandIn.until("page 1 and its picture", () -> shown(flipper, 1));
		int issue = issueId(latest());
		assertEquals("北河日报 第" + latest() + "期", ((TextView) reader.findViewById(R.id.tv_original_title)).getText().toString());
		// The page's boxes, in the server's order, must equal the edition-news titles whose page
		// column is 1.
		assertEquals(titles(1), boxes(page(flipper)));
		assertShows(page(flipper), "/issue/" + issue + "/p1.png");
		// Writing the model to an ObjectOutputStream throws NotSerializableException if any field
		// it reaches cannot be serialized, which fails the test.
		new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(page(flipper).originalModel); // as the page cache saves it

		// A right-to-left drag of 240 px at y = 100 on the decor view, which the reader takes as a
		// move to the next page.
		fling(reader, 300, 60);
		// Sent while page 2 is still loading. The test goes on only if the page view handles the
		// key without throwing.
		page(flipper).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN)); // before page 2 arrives
		StandIn.until("page 2 and its picture", () -> shown(flipper, 2));
		// The page request carries the resolved issue id, not the "0" given in the intent.
		assertTrue(StandInServer.last("getCustMedia.html").contains("miid=" + issue));
		assertEquals(titles(2), boxes(page(flipper)));
		assertShows(page(flipper), "/issue/" + issue + "/p2.png");

		NewsModel box = page(flipper).originalModel.getNews().get(1);
		// The centre of the second box in page coordinates, with y moved down by 40 dp for the
		// page's offset below the decor view's top. For example, a box with x = 100 and w = 200
		// gives x = 200.
		int x = box.getX() + box.getW() / 2, y = Configure.dip2px(40) + box.getY() + box.getH() / 2;
		// Taps are paired: the first must start nothing, which the null check below proves, and
		// the same point tapped again must open the article.
		tap(reader, x, y); // selects it
		assertNull(shadowOf(reader).getNextStartedActivity());
		tap(reader, x, y); // opens it
		Intent article = shadowOf(reader).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		// The article id is issue * 100 plus the box number from the server's data, worked out in
		// long. The second box of page 2 is number 5 there.
		assertEquals(String.valueOf(issue * 100L + 5), article.getStringExtra("nid"));
		assertEquals(MID + "/" + issue, article.getStringExtra("path"));
		assertEquals(titles(2).get(1), article.getStringExtra("title"));

		// The overflow menu is a PopupWindow. Its contents entry must start SimpleReadListActivity
		// for the same issue and must close the menu.
		reader.findViewById(R.id.yuanban_popmenu).performClick();
		PopupWindow menu = shadowOf(reader.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.jianban).performClick();
		Intent contents = shadowOf(reader).getNextStartedActivity();
		assertEquals(SimpleReadListActivity.class.getName(), contents.getComponent().getClassName());
		assertEquals("" + issue, contents.getStringExtra("miid"));
		assertFalse(menu.isShowing());

		// Focus goes back to the page first, so the test checks that the page passes BACK up to
		// the activity and that the key pair finishes the reader.
		page(flipper).requestFocus(); // the page leaves the back key to the reader
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(reader.isFinishing());
	}

	/** A download asked for 4 pages of a 3-page issue saves the 3 and stops at the page the server refuses. */
	@Test
	public void aDownloadEndsAtAPageThatFailsAndIsNotDone() throws Exception {
		// Storage is reported as mounted so that Utils.createDir can make the download directory
		// the manager writes to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyApplication.FILE_DIR = Utils.createDir(MyApplication.BASE_DIR); // as the app's start does with storage
		LocalModel issue = new LocalModel();
		issue.setM_strMid("" + MID);
		issue.setM_strMiid("" + issueId(2));
		// Four pages are asked for, one more than the server has for this issue.
		issue.setM_intTotalpage(4);
		DownLoadManager.getInstance().addDownLoadMedia(issue);
		// FINISHED is reached whether the task completed or stopped early, so the page count and
		// state below tell the two apart.
		StandIn.until("the download", () -> DownLoadManager.getInstance().mediaLoadTask.getStatus() == AsyncTask.Status.FINISHED);
		assertTrue(StandInServer.last("getCustMedia.html").contains("pagenum=4"));
		// Only pages 1 to 3 are saved. The state stays TYPE_DOWN instead of moving on, because
		// page 4 was refused.
		assertEquals(3, issue.getM_intCurrentPage());
		assertEquals(LocalModel.STATE.TYPE_DOWN, issue.getM_intState());
	}

	@Test
	public void theCalendarShowsTheServersIssuesOfTheMonthAndOpensOne() throws Exception {
		CalendarActivity calendar = pastCalendar();
		LocalDate today = LocalDate.now();
		// With one issue each day, the month toast counts the days so far. On the 17th, for
		// example, it must say 17.
		StandIn.until("this month's issues", () -> ("当前月有" + today.getDayOfMonth() + "份「北河日报」").equals(toast()));
		assertTrue(StandInServer.last("getBackIssue.html").contains("year=" + today.getYear()));
		ViewGroup grid = grid(calendar);
		List<String> marked = new ArrayList<String>();
		View todayCell = null;
		// Collects the day labels of cells whose marker image is visible, and finds today's cell
		// through the Date kept in each cell's tag.
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (cell.findViewById(R.id.imgView).getVisibility() == View.VISIBLE) {
				marked.add(((TextView) cell.findViewById(R.id.txtDay)).getText().toString());
			}
			if (day((Date) cell.getTag()).equals(today)) {
				todayCell = cell;
			}
		}
		List<String> days = new ArrayList<String>();
		for (int d = 1; d <= today.getDayOfMonth(); d++) {
			days.add(String.valueOf(d));
		}
		// Only this month's days from 1 up to today may carry a marker. A marked cell outside that
		// range, or a missing one, breaks the equality.
		assertEquals(days, marked);

		// The tap lands at the centre of today's cell, in the grid's own coordinates.
		tap(grid, todayCell.getLeft() + todayCell.getWidth() / 2f, todayCell.getTop() + todayCell.getHeight() / 2f);
		ImageView cover = (ImageView) calendar.findViewById(R.id.mediaImg);
		StandIn.until("the day's cover", () -> cover.getDrawable() != null);
		assertEquals("北河日报 第" + latest() + "期", ((TextView) calendar.findViewById(R.id.nameTv)).getText().toString());
		// The date label is checked in the same pattern as today's date.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()),
				((TextView) calendar.findViewById(R.id.dateTv)).getText().toString());

		// A left-to-right drag moves the calendar back one month. The toast must then count every
		// day of that month.
		fling(grid, 40, 280); // to last month
		LocalDate last = today.minusMonths(1);
		StandIn.until("last month's issues", () -> ("当前月有" + last.lengthOfMonth() + "份「北河日报」").equals(toast()));
		assertEquals(last.getYear() + "年" + String.format("%02d", last.getMonthValue()) + "月",
				((TextView) calendar.findViewById(R.id.currentDateTv)).getText().toString());

		// The cover still holds the issue chosen by the earlier tap on today, so clicking it opens
		// that issue, not one from the month now on screen.
		cover.performClick();
		Intent issue = shadowOf(calendar).getNextStartedActivity();
		assertEquals(OriginalActivity.class.getName(), issue.getComponent().getClassName());
		assertEquals("" + MID, issue.getStringExtra("mid"));
		assertEquals("" + issueId(latest()), issue.getStringExtra("miid"));
	}

	/** The back-issue calendar of title MID. */
	static CalendarActivity pastCalendar() {
		// The "past" tag opens the calendar in back-issue mode for MID.
		return Robolectric.buildActivity(CalendarActivity.class, new Intent().putExtra("tag", "past")
				.putExtra("mid", "" + MID).putExtra("mname", "北河日报")).setup().get();
	}

	/** Past December of this year the month counter runs beyond the year's 12 months. */
	@Test
	public void aDayTappedInAMonthAfterThisYearShowsNothing() throws Exception {
		// The wait ends on the first toast, so the month request has answered before any fling.
		CalendarActivity calendar = pastCalendar();
		StandIn.until("this month's issues", () -> toast() != null);
		TextView month = (TextView) calendar.findViewById(R.id.currentDateTv);
		String january = (LocalDate.now().getYear() + 1) + "年01月";
		// Moves forward one month per right-to-left fling, at most 12 times, and idles one second
		// between flings so that each flip's animation can end.
		for (int i = 0; i < 12 && !month.getText().toString().equals(january); i++) {
			fling(grid(calendar), 280, 40);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(january, month.getText().toString());
		StandIn.until("January's days", () -> grid(calendar).getChildCount() > 0);
		// Cell 10 of the grid. The tap must leave the name label empty, because nothing is shown
		// for a month after the current year.
		View day = grid(calendar).getChildAt(10);
		tap(grid(calendar), day.getLeft() + day.getWidth() / 2f, day.getTop() + day.getHeight() / 2f);
		assertEquals("", ((TextView) calendar.findViewById(R.id.nameTv)).getText().toString());
	}

	/** Back from next year to this December the month counter is below 0; a year back from there is last December. */
	@Test
	public void aYearBackFromThisDecemberReachedFromNextYearShowsLastDecembersIssues() throws Exception {
		CalendarActivity calendar = pastCalendar();
		StandIn.until("this month's issues", () -> toast() != null);
		TextView month = (TextView) calendar.findViewById(R.id.currentDateTv);
		int year = LocalDate.now().getYear();
		String december = year + "年12月";
		// An upward vertical swipe moves the calendar forward by a year.
		swipe(grid(calendar), 280, 40); // to next year
		// Goes back one month per fling until this December is on screen, at most 13 times, idling
		// first so that the previous flip has ended.
		for (int i = 0; i < 13 && !month.getText().toString().equals(december); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			fling(grid(calendar), 40, 280);
		}
		assertEquals(december, month.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Clears earlier toasts, so the wait below can be met only by the reply that follows the
		// year-back swipe.
		ShadowToast.reset();
		swipe(grid(calendar), 40, 280); // a year back
		// The outgoing slide of the calendar's flipper. Running it to its end starts the request
		// for the new year's issues.
		Animation slide = ((ViewFlipper) ((ViewGroup) calendar.findViewById(R.id.viewFlipperLayout)).getChildAt(0)).getOutAnimation();
		slide.getTransformation(0, new Transformation()); // nothing draws here, so the slide is run to its end,
		slide.getTransformation(60000, new Transformation()); // which asks for the year's issues
		assertEquals((year - 1) + "年12月", month.getText().toString());
		// December has 31 days, and every day of last year has an issue.
		StandIn.until("last December's issues", () -> "当前月有31份「北河日报」".equals(toast()));
		assertTrue(StandInServer.last("getBackIssue.html").contains("year=" + (year - 1)));
		View day = grid(calendar).getChildAt(10);
		tap(grid(calendar), day.getLeft() + day.getWidth() / 2f, day.getTop() + day.getHeight() / 2f);
		// The issue number of the tapped day uses the same formula as latest(), taken from the
		// cell's Date tag.
		long n = ChronoUnit.DAYS.between(LocalDate.parse("2020-01-01"), day((Date) day.getTag())) + 1;
		assertEquals("北河日报 第" + n + "期", ((TextView) calendar.findViewById(R.id.nameTv)).getText().toString());
	}

	@Test
	public void theContentsListPagesThroughTheIssue() throws Exception {
		int issue = issueId(1);
		// Opens the contents list of issue no. 1 directly.
		SimpleReadListActivity contents = Robolectric.buildActivity(SimpleReadListActivity.class, new Intent()
				.putExtra("mid", "" + MID).putExtra("miid", "" + issue)).setup().get();
		ListView list = (ListView) contents.findViewById(R.id.news_list);
		TextView footer = (TextView) contents.findViewById(R.id.mfooterTv);
		List<String> expected = new ArrayList<String>();
		// Builds the expected rows: a heading is added each time the page column changes, followed
		// by each news title. The heading text comes from column 2 of edition-pages at index page
		// - 1.
		List<String[]> pages = table("edition-pages");
		String edition = "";
		for (String[] n : table("edition-news")) {
			if (!n[1].equals(edition)) {
				edition = n[1];
				expected.add("第" + edition + "版 " + pages.get(Integer.parseInt(edition) - 1)[2]);
			}
			expected.add(n[3]);
		}
		// The footer text comes back once a page of rows has been added, so it serves as the
		// load-done signal.
		StandIn.until("page 1", () -> "更多...".equals(footer.getText().toString()));
		assertEquals("北河日报 第1期", ((TextView) contents.findViewById(R.id.tv_siml_title)).getText().toString());
		assertEquals(expected.subList(0, 6), rows(list)); // 4 news and their 2 page headings
		// Saves the real directory URL. Each failing URL is set only for one click and restored
		// before the wait, so the retry that follows is answered normally.
		String directory = Url.getIssueDirectory;
		// page 2 fails (a page's reply the contents parser can't read, no answer, an error page) and is asked for again
		for (String failing : new String[] { Url.getCustMedia, "http://nowhere.example/", Url.host + "nowhere.html?" }) {
			Url.getIssueDirectory = failing;
			((View) footer.getParent()).performClick();
			Url.getIssueDirectory = directory;
			StandIn.until("the failed page", () -> "更多...".equals(footer.getText().toString()));
			// After each failed request the list must still hold exactly the rows of page 1.
			assertEquals(expected.subList(0, 6), rows(list));
		}
		// Clicks the footer until it is removed. The page bound stops an endless loop if the
		// footer never goes away.
		for (int page = 2; list.getFooterViewsCount() > 0; page++) {
			assertTrue(page <= 3);
			// Clearing the footer text means the wait can succeed only after a new write, not on
			// the text left from the previous page.
			footer.setText("");
			((View) footer.getParent()).performClick();
			StandIn.until("the next page", () -> "更多...".equals(footer.getText().toString()));
		}
		assertEquals(expected, rows(list));
		// The last directory request must have been for page 3, which proves that all three pages
		// were fetched.
		assertTrue(StandInServer.last("getIssueDirectory.html").contains("pagenum=3"));

		// Position 1 is the first news row, because position 0 is the page heading. Its article id
		// is issue * 100 + 1.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = shadowOf(contents).getNextStartedActivity();
		assertEquals(NewsContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(String.valueOf(issue * 100L + 1), article.getStringExtra("nid"));
		assertEquals(MID + "/" + issue, article.getStringExtra("path"));
		assertEquals(expected.get(1), article.getStringExtra("title"));
	}

	@Test
	public void anArticleShowsTheServersTextAndPicturesAndIsCollected() throws Exception {
		String[] row = table("edition-news").get(3); // box 4 of a newspaper, 2 pictures
		String nid = String.valueOf(issueId(1) * 100L + 4), path = MID + "/" + issueId(1);
		NewsContentActivity article = article(row);
		MyTextView text = (MyTextView) article.findViewById(R.id.newsContent_layout);
		// Waits until the second picture has been drawn and the drawn text, joined, equals column
		// 10 of the row with its literal "\n" escapes removed.
		StandIn.until("its text and pictures", () -> drawn(text).getDescription().contains(nid + "_2.png")
				&& String.join("", texts(drawn(text))).equals(row[10].replace("\\n", "")));
		assertTrue(drawn(text).getDescription().contains(nid + "_1.png"));
		assertEquals(row[3], ((TextView) article.findViewById(R.id.zhengwen_name)).getText().toString());

		// The collect button must show the toast and save exactly one Collected row with the id,
		// path, title and exfun of the open article.
		article.findViewById(R.id.shoucang).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		List<Collected> saved = DbUtils.create(article).findAll(Collected.class);
		assertEquals(1, saved.size());
		Collected c = saved.get(0);
		assertEquals(Integer.parseInt(nid), c.getNewsId());
		assertEquals(2, c.getNewsType()); // what the favourites open as a paper's article
		assertEquals(path, c.getPath());
		assertEquals(row[3], c.getNewsTitle());
		// exfun is stored as given in the intent.
		assertEquals("2", c.getExfun());

		String[] plain = table("edition-news").get(4); // box 5, no pictures
		// An article without pictures must still draw its whole text.
		MyTextView plainText = (MyTextView) article(plain).findViewById(R.id.newsContent_layout);
		StandIn.until("its whole text", () -> String.join("", texts(drawn(plainText))).equals(plain[10].replace("\\n", "")));
	}

	/** Opens an article of issue no. 1 of 北河日报 and waits until it is shown. */
	static NewsContentActivity article(String[] row) throws Exception {
		// The article id is issue no. 1's id * 100 plus the box number in column 2. exfun is
		// always "2" here.
		NewsContentActivity article = Robolectric.buildActivity(NewsContentActivity.class, new Intent()
				.putExtra("nid", String.valueOf(issueId(1) * 100L + Integer.parseInt(row[2]))).putExtra("path", MID + "/" + issueId(1))
				.putExtra("title", row[3]).putExtra("exfun", "2")).setup().get();
		View text = article.findViewById(R.id.newsContent_layout);
		// The content view is visible only once the article has been loaded.
		StandIn.until("the article", () -> text.getVisibility() == View.VISIBLE);
		return article;
	}

	/**
	 * Keeps only the server rows whose first column is 101, the only rows the tests in this class
	 * read.
	 */
	static List<String[]> table(String name) throws Exception {
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] r : StandInServer.table(name)) {
			if (r[0].equals("101")) {
				rows.add(r);
			}
		}
		return rows;
	}

	/** The news titles of page p of a newspaper issue. */
	static List<String> titles(int p) throws Exception {
		List<String> titles = new ArrayList<String>();
		for (String[] n : table("edition-news")) {
			// Matches the page column as text, so p = 2 selects rows whose column 1 is "2".
			if (n[1].equals(String.valueOf(p))) {
				titles.add(n[3]);
			}
		}
		return titles;
	}

	static OriginalEditionView page(ViewFlipper flipper) {
		// The image view of the flipper's current child. It must be looked up again after every
		// flip.
		return (OriginalEditionView) flipper.getCurrentView().findViewById(R.id.original_image);
	}

	static boolean shown(ViewFlipper flipper, int p) {
		OriginalEditionView page = page(flipper);
		// True only once the model, the requested page number and the decoded back image are all
		// present.
		return page.originalModel != null && page.originalModel.getCurrentPage() == p
				&& page.originalModel.getBackImage() != null;
	}

	/** The page draws the server's 120x90 picture of that page over its default background. */
	static void assertShows(OriginalEditionView page, String picture) {
		assertEquals(picture, page.originalModel.getM_strImgUrl());
		// The canvas description records the source rectangle of each bitmap drawn, so the match
		// proves that the full 120x90 picture was drawn.
		assertTrue(drawn(page).getDescription().contains("taken from Rect(0, 0 - 120, 90)"));
	}

	static List<String> boxes(OriginalEditionView page) {
		List<String> titles = new ArrayList<String>();
		for (NewsModel n : page.originalModel.getNews()) {
			titles.add(n.getM_strNewsTitle());
		}
		return titles;
	}

	/** What a view draws: its pictures in the description, its text in the text history. */
	static ShadowLegacyCanvas drawn(View view) {
		// The bitmap is at least 1x1, because Bitmap.createBitmap rejects a zero width or height,
		// which an unmeasured view would give.
		Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		return (ShadowLegacyCanvas) Shadow.extract(canvas);
	}

	static List<String> texts(ShadowLegacyCanvas canvas) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
			// Newlines are removed from each text event, so joined text compares with the server's
			// text after its escapes are dropped.
			texts.add(canvas.getDrawnTextEvent(i).text.toString().replace("\n", ""));
		}
		return texts;
	}

	static void fling(Activity activity, float fromX, float toX) {
		fling(activity.getWindow().getDecorView(), fromX, toX);
	}

	/**
	 * A horizontal drag at y = 100: down, a midpoint move and up, 40 ms apart with the same down
	 * time. For example, 300 to 60 moves through 180.
	 */
	static void fling(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	/**
	 * The vertical counterpart of fling, at x = 100.
	 */
	static void swipe(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	static void tap(Activity activity, float x, float y) {
		tap(activity.getWindow().getDecorView(), x, y);
	}

	/**
	 * Down and up at the same point 50 ms apart, with no move in between, so it is read as a tap,
	 * not a drag.
	 */
	static void tap(View view, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The day grid of the month on screen. */
	static ViewGroup grid(CalendarActivity calendar) {
		// The calendar's flipper is the first child of viewFlipperLayout. The grid of its current
		// child changes after every flip.
		ViewFlipper flipper = (ViewFlipper) ((ViewGroup) calendar.findViewById(R.id.viewFlipperLayout)).getChildAt(0);
		return (ViewGroup) flipper.getCurrentView().findViewById(R.id.calendar_gView);
	}

	static LocalDate day(Date date) {
		// Date counts years from 1900 and months from 0, so year 124 with month 0 becomes January
		// of 2024.
		return LocalDate.of(date.getYear() + 1900, date.getMonth() + 1, date.getDate());
	}

	static String toast() {
		CharSequence text = ShadowToast.getTextOfLatestToast();
		// Null when no toast has been shown since the last reset.
		return text == null ? null : text.toString();
	}

	/** The rows of the contents list: headings and news titles. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Counts only adapter items before the footer. Headings are NewsModel items too, so they
		// appear by their titles.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			rows.add(((NewsModel) list.getAdapter().getItem(i)).getM_strNewsTitle());
		}
		return rows;
	}
}
