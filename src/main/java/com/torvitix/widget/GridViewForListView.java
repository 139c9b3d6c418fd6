/*
 * Replaces only the height spec handed to GridView's own measuring. The width spec passes through
 * unchanged.
 */
package com.torvitix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView for use inside a ListView: it takes the height of all its rows, so nothing scrolls
 * inside it and the list shows it whole.
 */
public class GridViewForListView extends GridView {

	public GridViewForListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Shifting right by 2 keeps the size inside the 30 bits that MeasureSpec reserves for it,
	 * since the top two bits hold the mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size makes GridView measure every row.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
