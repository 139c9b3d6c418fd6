/*
 * Supplies seven weekday header cells for a grid, Sunday first, each built anew as a centered
 * black TextView inside its own LinearLayout.
 */
package com.torvitix.baokanzazhi;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.torvitix.n.R;

public class TitleGridAdapter extends BaseAdapter {
	private Context context;
	/**
	 * String resource ids in display order, where position 0 is Sunday.
	 */
	int[] title_texts = { R.string.Sun, R.string.Mon, R.string.Tue,
			R.string.Wed, R.string.Thu, R.string.Fri, R.string.Sat };

	public TitleGridAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return title_texts.length;
	}

	@Override
	public Object getItem(int position) {
		return title_texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so a new layout and text view are made on every call.
		LinearLayout titleLayout = new LinearLayout(context);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		
		titleLayout.setGravity(Gravity.CENTER);

		TextView dayTv = new TextView(context);
		dayTv.setFocusable(true);
		dayTv.setGravity(Gravity.CENTER_HORIZONTAL);
		dayTv.setTextColor(Color.BLACK);
		dayTv.setTextSize(14);
		dayTv.setPadding(5,5,5,5);
		// getItem returns the boxed resource id, and setText(int) looks up the string it names.
		dayTv.setText(((Integer) getItem(position)).intValue());
		titleLayout.addView(dayTv,params);
		
		return titleLayout;
	}
}
