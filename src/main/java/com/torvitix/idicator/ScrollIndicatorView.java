/*
 * Lays out the adapter's tab views in a LinearLayout inside a HorizontalScrollView and paints the
 * ScrollBar's slide view at the tab given by barPosition. Two positions are kept apart: selected
 * marks the tab that is setSelected, while barPosition with barOffset places the bar and drives
 * the colour blend. Adapter changes rebuild the tabs through the observer, and dispatchDraw paints
 * the bar from the tabs' current layout.
 */
package com.torvitix.idicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontally scrolling strip of tabs with a ScrollBar drawn at the selected tab. A tap on a
 * tab selects it. Once a pager reports its scrolling (onPageScrolled), the bar and the tab colours
 * follow the pager; until then setCurrentItem moves them.
 */
public class ScrollIndicatorView extends HorizontalScrollView implements Indicator {

	private LinearLayout tabLayout;
	private BaseAdapter adapter;
	private ScrollBar scrollBar;
	private OnTransitionListener onTransitionListener;
	private OnItemSelectedListener onItemSelectedListener;
	private int selected;
	// The bar stands at tab barPosition, moved barOffset of the way to the next tab.
	private int barPosition;
	private float barOffset;
	/**
	 * This turns true at the first onPageScrolled and never goes back; from then on setCurrentItem
	 * leaves the bar to the pager.
	 */
	private boolean followPager;

	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			buildTabs();
		}

		@Override
		public void onInvalidated() {
			buildTabs();
		}
	};

	public ScrollIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setAdapter(BaseAdapter adapter) {
		// The old adapter is unregistered first so its later changes stop rebuilding this strip. A
		// null adapter leaves no tabs.
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		buildTabs();
	}

	/** Makes the tabs again from the adapter, handing each old tab back as convertView. */
	private void buildTabs() {
		List<View> oldTabs = new ArrayList<View>();
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			oldTabs.add(tabLayout.getChildAt(i));
		}
		tabLayout.removeAllViews();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			// Tab i gets back only the old tab at index i; if the count shrinks from 5 to 3, old
			// tabs 3 and 4 are dropped.
			View tab = adapter.getView(i, i < oldTabs.size() ? oldTabs.get(i) : null, tabLayout);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A tap moves the strip first and then tells the listener, which in
					// IndicatorViewPager turns the pager.
					setCurrentItem(position, true);
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(position);
					}
				}
			});
			tabLayout.addView(tab);
		}
		// This clamps the indices to the new count: selected 4 with 3 tabs becomes 2, and with 0
		// tabs it becomes 0.
		if (selected >= count) {
			selected = Math.max(count - 1, 0);
		}
		if (barPosition >= count) {
			barPosition = Math.max(count - 1, 0);
			barOffset = 0;
		}
		updateTabs();
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	public void setOnTransitionListener(OnTransitionListener listener) {
		onTransitionListener = listener;
		updateTabs();
	}

	@Override
	public void setCurrentItem(int item, boolean anim) {
		selected = item;
		if (!followPager) {
			barPosition = item;
			barOffset = 0;
		}
		updateTabs();
		View tab = tabLayout.getChildAt(item);
		if (tab != null) {
			// Brings the tab to the middle of the strip.
			int x = tabLayout.getLeft() + tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
			// Worked example: a strip 400 wide, with tabLayout at left 0 and a tab at left 500
			// that is 100 wide, gives x = 500 + 50 - 200 = 350.
			if (anim) {
				smoothScrollTo(x, 0);
			} else {
				scrollTo(x, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		followPager = true;
		barPosition = position;
		barOffset = positionOffset;
		if (scrollBar != null) {
			scrollBar.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
		updateTabs();
	}

	private void updateTabs() {
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == selected);
			if (onTransitionListener != null) {
				// Worked example: barPosition 2 with barOffset 0.25 gives tab 2 a value of 0.75,
				// tab 3 a value of 0.25 and every other tab 0.
				float percent = 0;
				if (i == barPosition) {
					percent = 1 - barOffset;
				} else if (i == barPosition + 1) {
					percent = barOffset;
				}
				onTransitionListener.onTransition(tab, i, percent);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// A CENTENT_BACKGROUND bar is drawn before the tabs so they cover it; every other gravity
		// is drawn after them, on top.
		boolean background = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
		if (background) {
			drawBar(canvas);
		}
		super.dispatchDraw(canvas);
		if (scrollBar != null && !background) {
			drawBar(canvas);
		}
	}

	/** A bar width or height of 0 or less means the tab's width or height. */
	private void drawBar(Canvas canvas) {
		View tab = tabLayout.getChildAt(barPosition);
		if (tab == null) {
			return;
		}
		float center = tab.getLeft() + tab.getWidth() / 2f;
		float width = barWidth(barPosition, tab);
		View next = tabLayout.getChildAt(barPosition + 1);
		// Worked example: a tab at left 0 and 100 wide, and the next at left 100 and 140 wide,
		// with offset 0.5, give center 50 + (170 - 50) * 0.5 = 110 and width 100 + 40 * 0.5 = 120.
		if (next != null && barOffset > 0) {
			center += (next.getLeft() + next.getWidth() / 2f - center) * barOffset;
			width += (barWidth(barPosition + 1, next) - width) * barOffset;
		}
		int height = scrollBar.getHeight(barPosition);
		if (height <= 0) {
			height = tab.getHeight();
		}
		int top;
		switch (scrollBar.getGravity()) {
		case TOP:
		case TOP_FLOAT:
			top = tab.getTop();
			break;
		case BOTTOM:
		case BOTTOM_FLOAT:
			top = tab.getBottom() - height;
			break;
		default:
			top = tab.getTop() + (tab.getHeight() - height) / 2;
			break;
		}
		View slideView = scrollBar.getSlideView();
		// The slide view is never added as a child here, so measuring and laying it out at the
		// blended size on each draw is what gives it a size.
		slideView.measure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		slideView.layout(0, 0, (int) width, height);
		canvas.save();
		// Tab coordinates are relative to tabLayout, hence its offset. save and restore keep the
		// translation from reaching later drawing.
		canvas.translate(tabLayout.getLeft() + center - width / 2, tabLayout.getTop() + top);
		slideView.draw(canvas);
		canvas.restore();
	}

	private int barWidth(int position, View tab) {
		int width = scrollBar.getWidth(position);
		return width <= 0 ? tab.getWidth() : width;
	}

}
