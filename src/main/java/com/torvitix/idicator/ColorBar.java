/*
 * Gives ScrollIndicatorView one View filled with the colour and the same fixed height for every
 * tab, with bottom gravity so drawBar puts it on the tab's lower edge.
 */
package com.torvitix.idicator;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A plain coloured line under the selected tab, as wide as the tab.
 */
public class ColorBar implements ScrollBar {

	private View view;
	private int height;

	public ColorBar(Context context, int color, int height) {
		view = new View(context);
		view.setBackgroundColor(color);
		this.height = height;
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPx) {
	}

	/** MATCH_PARENT: the indicator gives the bar the width of the tab. */
	@Override
	public int getWidth(int position) {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	@Override
	public int getHeight(int position) {
		// A height of 0 or less here would make drawBar use the full tab height.
		return height;
	}

	@Override
	public Gravity getGravity() {
		return Gravity.BOTTOM;
	}

	@Override
	public View getSlideView() {
		return view;
	}

}
