/*
 * Shows the books layout with nothing loaded into it. The back button only finishes the activity,
 * returning to whatever started it.
 */
package com.torvitix.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import cn.torvitix.n.R;

/**
 * 书籍小说：暂无书籍，显示空页面
 */
public class BooksActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_books);
		findViewById(R.id.bt_book_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
