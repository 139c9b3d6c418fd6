/*
 * Exercises the news screens in Robolectric against StandInServer: the details page and its
 * collect button, a push notification click, the carousel's hot news and ad pages, the picture
 * gallery and the favourites list. Screens are opened from intents built by news(), and
 * StandIn.until polls for each asynchronous reply, toast or started activity. Carousel tests load
 * a home page through HomeTest.page; adsOnly first writes a cached channel reply, and shown picks
 * the page that can actually be tapped. Results are read from shadows, from the xUtils database
 * and from state that the tapped page leaves on MyApplication.
 */
package com.torvitix.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvitix.n.R;

import com.lidroid.xutils.DbUtils;
import com.torvitix.MyApplication;
import com.torvitix.StandIn;
import com.torvitix.activity.AdvertisementActivity;
import com.torvitix.activity.DetailsActivity;
import com.torvitix.activity.ImageActivity;
import com.torvitix.activity.MyCollectedActivity;
import com.torvitix.db.Collected;
import com.torvitix.home.HomeTest;
import com.torvitix.model.NewsModel;
import com.torvitix.utils.FileUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import uk.co.senab.photoview.PhotoView;

/** News details, push click, carousel ad and picture gallery against the stand-in server (stubs/data/news-*.tsv). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Before
	public void setUp() throws Exception {
		// Runs before every test, so no screen is built before the server is started.
		StandIn.start();
	}

	/**
	 * Puts the four ids under the keys the screens read; the parameters are in the same order as
	 * the keys.
	 */
	private static Intent news(Class<?> screen, int stype, int sortId, int newsType, int newsId) {
		Bundle b = new Bundle();
		b.putInt("stype", stype);
		b.putInt("sortId", sortId);
		b.putInt("newsType", newsType);
		b.putInt("newsId", newsId);
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b);
	}

	/** The page the details screen shows, once its request has come back. */
	private static String page(DetailsActivity details) throws InterruptedException {
		// The page only becomes available once loadDataWithBaseURL has been called, so this waits
		// for it and returns the HTML that was passed in.
		WebView web = (WebView) details.findViewById(R.id.webView);
		StandIn.until("the news item", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void detailsShowsTheItemItsPictureOpensTheGalleryAndCollectStoresItOnce() throws Exception {
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
				news(DetailsActivity.class, 0, 11, 0, 1001)).setup().get();
		String html = page(details);
		assertTrue(html, html.contains("城市地铁新线今日开通") && html.contains("首班车早上六点发车") && html.contains("换乘通道"));

		WebView web = (WebView) details.findViewById(R.id.webView);
		// A "pic:" URL counts as a picture tap: the client reports it as handled and starts the
		// gallery. The number becomes imageId, so 1 picks the second of the two pictures, which is
		// why the gallery reads "2/2" and shows the second caption.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "pic:1"));
		Intent gallery = shadowOf(details).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals(0, gallery.getIntExtra("stype", -1));
		assertEquals(1, gallery.getIntExtra("imageId", -1));
		assertEquals(Arrays.asList(MyApplication.PIC_URL + "/upload/news/1001_1.png",
				MyApplication.PIC_URL + "/upload/news/1001_2.png"), gallery.getStringArrayListExtra("picUrls"));
		ImageActivity images = Robolectric.buildActivity(ImageActivity.class, gallery).setup().get();
		assertEquals("2/2", ((TextView) images.findViewById(R.id.tv_number)).getText().toString());
		assertEquals("换乘通道", ((TextView) images.findViewById(R.id.tv_pic_content)).getText().toString());

		// The first click stores the item; the second finds it already stored, so the table must
		// end up with exactly one row.
		details.findViewById(R.id.collect).performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.collect).performClick();
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
		List<Collected> rows = DbUtils.create(details).findAll(Collected.class);
		assertEquals(1, rows.size());
		assertEquals("城市地铁新线今日开通", rows.get(0).getNewsTitle());
		assertEquals(1001, rows.get(0).getNewsId());
		assertEquals(11, rows.get(0).getSortId());
		assertEquals(0, rows.get(0).getNewsType());
	}

	@Test
	public void pushMessageOpensDetailsForItsIds() throws Exception {
		// The click handler reads the ids from the message's extras as strings and starts the
		// details screen from the application, so the start is looked for on the application's
		// shadow.
		Application app = RuntimeEnvironment.getApplication();
		UMessage msg = new UMessage();
		msg.extra.put("sortId", "12");
		msg.extra.put("newsType", "0");
		msg.extra.put("newsId", "1003");
		msg.extra.put("adType", "0");
		msg.extra.put("picUrl", "http://www.newspics.example/upload/news/1003_1.png");
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), opened.getComponent().getClassName());
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, opened).setup().get();
		String html = page(details);
		assertTrue(html, html.contains("图书馆延长开放时间") && html.contains("图书馆阅览室"));

		// a message without the ad flag opens the same item
		msg.extra.remove("adType");
		PushAgent.getInstance(app).getNotificationClickHandler().dealWithCustomAction(app, msg);
		// getNextStartedActivity consumes the start it returns, so this reads only the start
		// caused by the second click.
		assertEquals(1003, shadowOf(app).getNextStartedActivity().getIntExtra("newsId", 0));
	}

	@Test
	public void galleryByIdsShowsCountAndCaptionsTogglesBarsAndSavesAPicture() throws Exception {
		ImageActivity images = Robolectric.buildActivity(ImageActivity.class,
				news(ImageActivity.class, 1, 21, 1, 2001)).setup().get();
		TextView number = (TextView) images.findViewById(R.id.tv_number);
		TextView caption = (TextView) images.findViewById(R.id.tv_pic_content);
		// The gallery is opened by ids rather than picture URLs, so the count label changes only
		// once the reply arrives; "1/3" means the first of three pictures.
		StandIn.until("the pictures", () -> "1/3".equals(number.getText().toString()));
		assertEquals("郁金香", caption.getText().toString());

		ViewPager vp = (ViewPager) images.findViewById(R.id.vp);
		// Item 2 is the third page, hence "3/3" and the third caption.
		vp.setCurrentItem(2);
		assertEquals("3/3", number.getText().toString());
		assertEquals("游客在花丛中", caption.getText().toString());

		PhotoView photo = (PhotoView) vp.getChildAt(0).findViewById(R.id.img_photo_view);
		// Each photo tap toggles the top bar: the first tap hides it and the second shows it
		// again.
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		assertEquals(View.GONE, images.findViewById(R.id.rLayout_top).getVisibility());
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		assertEquals(View.VISIBLE, images.findViewById(R.id.rLayout_top).getVisibility());

		images.findViewById(R.id.pic_download).performClick();
		// Saving runs asynchronously, so the test waits for the success toast before it reads the
		// content resolver's first insert.
		StandIn.until("the picture saved", () -> "成功下载到相册".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				shadowOf(images.getContentResolver()).getInsertStatements().get(0).getUri());

		// a second open of the same item is served from the cache
		int asked = StandInServer.log().size();
		// The log size was taken just before the second open, so only requests made after it are
		// searched for getNews.html.
		ImageActivity again = Robolectric.buildActivity(ImageActivity.class,
				news(ImageActivity.class, 1, 21, 1, 2001)).setup().get();
		StandIn.until("the cached pictures",
				() -> "1/3".equals(((TextView) again.findViewById(R.id.tv_number)).getText().toString()));
		assertEquals(0, StandInServer.log().subList(asked, StandInServer.log().size()).stream()
				.filter(line -> line.contains("getNews.html")).count());
	}
	@Test
	public void carouselAdOpensTheAdScreenWithThatAd() throws Exception {
		// The application's screen size is set before the home page is built.
		MyApplication.getInstance().setScreenWidth(480);
		MyApplication.getInstance().setScreenHeight(800);
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		HomeTest.page(home, 11, "头条");
		// The header, its adapter and all four pages must exist before a page can be picked.
		StandIn.until("the carousel", () -> home.findViewById(R.id.news_listview_header) != null
				&& ((ViewPager) home.findViewById(R.id.news_listview_header)).getAdapter() != null
				&& ((ViewPager) home.findViewById(R.id.news_listview_header)).getAdapter().getCount() == 4);
		// pages: the hot news 1001, 1002, then the ads 501, 502
		shown((ViewPager) home.findViewById(R.id.news_listview_header), 2).performClick();
		// A lambda may only capture effectively final locals, so the intent found while polling is
		// kept in a one-element array.
		Intent[] opened = new Intent[1];
		StandIn.until("the ad screen", () -> (opened[0] = shadowOf(home).getNextStartedActivity()) != null);
		assertEquals(AdvertisementActivity.class.getName(), opened[0].getComponent().getClassName());
		// Page 2 is ad 501; tapping it leaves that ad and its two extra entries on the
		// application, where the ad screen reads them.
		assertEquals(501, MyApplication.getInstance().getAdvContent().getAdvData().getId().intValue());
		assertEquals(2, MyApplication.getInstance().getAdvExtendList().size());

		AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, opened[0]).setup().get();
		assertEquals(View.VISIBLE, ad.findViewById(R.id.advertiseview).getVisibility());
		assertEquals(View.GONE, ad.findViewById(R.id.video_ad).getVisibility());
		// The target button opens the ad's link as an ACTION_VIEW intent.
		ad.findViewById(R.id.target_button).performClick();
		Intent web = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://shop.example/spring", web.getDataString());
	}

	/** A channel page of sortId 13 from its cached reply, whose carousel is only ads. */
	private static ViewPager adsOnly(FragmentActivity home, String... ads) throws Exception {
		// Example: ids "501" and "505" give two ad objects named 广告501 and 广告505, both with the
		// same picture URL.
		StringBuilder advs = new StringBuilder();
		for (String ad : ads) {
			// A comma goes in only once the builder is non-empty, so the first ad has no leading
			// separator.
			advs.append(advs.length() > 0 ? "," : "").append("{\"id\":").append(ad)
					.append(",\"name\":\"广告").append(ad).append("\",\"picUrl\":\"http://www.newsportal.example/upload/adv/504.png\"}");
		}
		// The cache key is the exact request URL the channel 13 page fetches, query included; any
		// difference and the page would not use this reply.
		FileUtils.writeTextFile(MyApplication.getInstance().fileCache.getFile(
				"http://n.newsapp.example/newsclient/getNewses.html?sortId=13&newsType=0&g=0"),
				"{\"sortBlAd\":0,\"subClasses\":[],\"advs\":[" + advs + "],\"hotNewses\":[],\"newses\":[]}");
		HomeTest.page(home, 13, "专题");
		StandIn.until("the carousel", () -> home.findViewById(R.id.news_listview_header) != null
				&& ((ViewPager) home.findViewById(R.id.news_listview_header)).getAdapter() != null);
		return (ViewPager) home.findViewById(R.id.news_listview_header);
	}

	/** The carousel's page, once its picture is shown and it can be tapped. */
	private static View shown(ViewPager carousel, int page) throws InterruptedException {
		// The jump is made without animation, and the main looper is idled so the pager lays out
		// its pages at the new offset.
		carousel.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		View[] shown = new View[1];
		// A child is the shown page when its left edge equals the pager's scroll offset; it must
		// also have a click listener before it is returned.
		StandIn.until("the ad's picture", () -> {
			for (int c = 0; c < carousel.getChildCount(); c++) {
				View child = carousel.getChildAt(c);
				if (child.getLeft() == carousel.getScrollX() && child.hasOnClickListeners()) {
					shown[0] = child;
				}
			}
			return shown[0] != null;
		});
		return shown[0];
	}

	@Test
	public void carouselOfAdsOnlyShowsTheFirstAdAndAnAdThatCannotBeHadClosesItsLoading() throws Exception {
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// a server error, an ad the server doesn't know, an ad whose background is missing
		ViewPager carousel = adsOnly(home, "-1", "599", "504");
		// With only ads, the first ad's name is shown as the title.
		assertEquals("广告-1", ((TextView) home.findViewById(R.id.img_title)).getText().toString());
		for (int i = 0; i < 3; i++) {
			// The toast count is taken before each click, so a toast left from an earlier loop
			// cannot satisfy the wait.
			int toasts = ShadowToast.shownToastCount();
			shown(carousel, i).performClick();
			StandIn.until("the loading closed", () -> !ShadowDialog.getLatestDialog().isShowing()
					&& ShadowToast.shownToastCount() > toasts);
			assertEquals("服务器忙。。。", ShadowToast.getTextOfLatestToast());
			// None of the three ads may start any activity.
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void anAdWithoutSlidingPicturesShowsNoneOfTheLastAds() throws Exception {
		FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Two ads are clicked in turn and the last intent is kept. The second click on 505
		// replaces the state left by 501, so the application ends up holding 505 with a null extra
		// list.
		ViewPager carousel = adsOnly(home, "501", "505");
		Intent opened = null;
		for (int i = 0; i < 2; i++) {
			shown(carousel, i).performClick();
			Intent[] next = new Intent[1];
			StandIn.until("the ad screen", () -> (next[0] = shadowOf(home).getNextStartedActivity()) != null);
			opened = next[0];
		}
		assertEquals(505, MyApplication.getInstance().getAdvContent().getAdvData().getId().intValue());
		assertNull(MyApplication.getInstance().getAdvExtendList());
		AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class, opened).setup().get();
		assertEquals(View.VISIBLE, ad.findViewById(R.id.advertiseview).getVisibility());
	}

	@Test
	public void galleryOfAnItemTheServerDoesNotKnowSaysSo() throws Exception {
		ImageActivity images = Robolectric.buildActivity(ImageActivity.class,
				news(ImageActivity.class, 1, 21, 1, 2999)).setup().get();
		// String.valueOf turns a missing toast into "null", so the check can run before any toast
		// has appeared.
		StandIn.until("the message", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("解析json数据失败"));
		// After the failed reply the pager has no pages, so download finds no picture and reports
		// a failure.
		assertEquals(0, ((ViewPager) images.findViewById(R.id.vp)).getAdapter().getCount());
		images.findViewById(R.id.pic_download).performClick();
		assertEquals("图片下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adScreenWithoutAnAdOpens() throws Exception {
		// Built with no extras, so the ad screen is opened with no ad at all.
		AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
		assertEquals(View.VISIBLE, ad.findViewById(R.id.advertiseview).getVisibility());
	}

	@Test
	public void favouritesKeepACheckedRowWhenItsViewShowsAnother() throws Exception {
		// Two favourites are written straight to the database before the list screen is built, so
		// the screen loads them.
		DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication());
		for (int id : new int[] { 1001, 1002 }) {
			Collected row = new Collected();
			row.setNewsId(id);
			row.setSortId(11);
			row.setNewsTitle("新闻" + id);
			db.save(row);
		}
		MyCollectedActivity favourites = Robolectric.buildActivity(MyCollectedActivity.class).setup().get();
		Button edit = (Button) favourites.findViewById(R.id.collected_edit);
		edit.performClick();
		ListView list = (ListView) favourites.findViewById(R.id.mcollect_list);
		View first = list.getAdapter().getView(0, null, list);
		((CheckBox) first.findViewById(R.id.collected_item)).setChecked(true);
		// Checking a row in edit mode turns the edit button into the delete button.
		assertEquals("删除", edit.getText().toString());
		// scrolled: the first row's view now shows the second favourite
		list.getAdapter().getView(1, first, list);
		assertEquals("删除", edit.getText().toString());
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.collected_item)).isChecked());
		// In edit mode this click deletes the checked rows, leaving only 1002.
		edit.performClick();
		List<Collected> left = db.findAll(Collected.class);
		assertEquals(1, left.size());
		assertEquals(1002, left.get(0).getNewsId());
	}

	@Test
	public void aReaderNewsItemWithItsPicturesIsSaved() throws Exception {
		NewsModel news = new NewsModel();
		news.setM_strNewsTitle("城市地铁新线今日开通");
		// An Android Bitmap is not Serializable, so this round trip passes only if NewsModel's own
		// serialization deals with the thumbnail field; only the title is compared afterwards.
		news.setM_imgThumbnail(Bitmap.createBitmap(12, 9, Bitmap.Config.ARGB_8888));
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		new ObjectOutputStream(saved).writeObject(news);
		NewsModel read = (NewsModel) new ObjectInputStream(new ByteArrayInputStream(saved.toByteArray())).readObject();
		assertEquals("城市地铁新线今日开通", read.getM_strNewsTitle());
	}
}
