package com.torvitix.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.torvitix.StandIn;
import com.torvitix.baokanzazhi.MyTextView;
import com.torvitix.baokanzazhi.NewsContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.torvitix.n.R;

@RunWith(RobolectricTestRunner.class)
public class EditionTest {

	@Before
	public void start() throws Exception {
		StandIn.start();
	}

	@Test
	public void article() throws Exception {
		Intent intent = new Intent().putExtra("nid", "1001000104").putExtra("path", "1001/10010001")
				.putExtra("title", "t").putExtra("exfun", "2");
		NewsContentActivity a = Robolectric.buildActivity(NewsContentActivity.class, intent).setup().get();
		MyTextView text = (MyTextView) a.findViewById(R.id.newsContent_layout);
		StandIn.until("article", () -> text.getVisibility() == View.VISIBLE);
		Thread.sleep(2000);
		StandIn.until("x", () -> true);
		Bitmap b = Bitmap.createBitmap(320, 800, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		text.draw(c);
		System.out.println("SHADOW " + shadowOf(c).getDescription() + " " + text.getWidth() + "x" + text.getHeight());
		org.robolectric.shadows.ShadowLegacyCanvas sc = (org.robolectric.shadows.ShadowLegacyCanvas) org.robolectric.shadow.api.Shadow.extract(c);
		for (int i = 0; i < sc.getTextHistoryCount(); i++) System.out.println("TEXT " + sc.getDrawnTextEvent(i).text + " " + sc.getDrawnTextEvent(i).x + "," + sc.getDrawnTextEvent(i).y);
		System.out.println("DESC " + sc.getDescription() + "|" + shadowOf(b).getDescription());
	}
}
