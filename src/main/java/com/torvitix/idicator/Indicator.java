/*
 * Declares what a tab strip must offer to work with IndicatorViewPager: taking a BaseAdapter for
 * its tabs, reporting taps, and being driven by setCurrentItem and onPageScrolled.
 */
package com.torvitix.idicator;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * A row of tabs. IndicatorViewPager pairs it with a ViewPager: a tab tap selects the page, and the
 * pager's scrolling moves the selection back to the tabs.
 */
public interface Indicator {

	/** The adapter's getView makes the tabs; its notifyDataSetChanged makes them again. */
	public void setAdapter(BaseAdapter adapter);

	/** Told when the user taps a tab. */
	public void setOnItemSelectListener(OnItemSelectedListener listener);

	/**
	 * Moves the selection to tab item; anim asks for an animated scroll to it.
	 */
	public void setCurrentItem(int item, boolean anim);

	/** Same arguments as ViewPager.OnPageChangeListener.onPageScrolled. */
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	public interface OnItemSelectedListener {
		/**
		 * select is the index of the tapped tab.
		 */
		public void onItemSelected(int select);
	}

	/** Told, for each tab, how far it is selected: 1 fully, 0 not at all, between while scrolling. */
	public interface OnTransitionListener {
		public void onTransition(View view, int position, float selectPercent);
	}
}
