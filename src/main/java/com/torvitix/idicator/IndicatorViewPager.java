/*
 * Keeps a tab Indicator and a ViewPager in step. The constructor installs two listeners: a tab tap
 * sets the pager's page, and the pager's page changes and scroll offsets go back to the indicator.
 * setAdapter gives one IndicatorFragmentPagerAdapter's inner BaseAdapter to the indicator and its
 * PagerAdapter to the pager, so both share one count. Page fragments are added and removed in one
 * FragmentTransaction per pager update.
 */
package com.torvitix.idicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Joins an Indicator and a ViewPager: one adapter gives both the tabs and the page fragments, a
 * tab tap turns the pager, and the pager's scrolling and page changes move the tabs.
 */
public class IndicatorViewPager {

	private Indicator indicatorView;
	private ViewPager viewPager;
	private IndicatorFragmentPagerAdapter adapter;

	public IndicatorViewPager(Indicator indicator, ViewPager viewPager) {
		this.indicatorView = indicator;
		this.viewPager = viewPager;
		// A tab tap always animates the page change, and that change comes back to the indicator
		// through onPageSelected.
		indicator.setOnItemSelectListener(new Indicator.OnItemSelectedListener() {
			@Override
			public void onItemSelected(int select) {
				IndicatorViewPager.this.viewPager.setCurrentItem(select, true);
			}
		});
		// setOnPageChangeListener keeps a single listener, so setting another one on this pager
		// would break this link.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicatorView.setCurrentItem(position, true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				indicatorView.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	public void setAdapter(IndicatorFragmentPagerAdapter adapter) {
		this.adapter = adapter;
		indicatorView.setAdapter(adapter.tabAdapter);
		viewPager.setAdapter(adapter.pagerAdapter);
		// Syncs the tabs to the pager's current page without animation, because the pager may
		// already stand past page 0.
		indicatorView.setCurrentItem(viewPager.getCurrentItem(), false);
	}

	public IndicatorFragmentPagerAdapter getAdapter() {
		return adapter;
	}

	public Indicator getIndicatorView() {
		return indicatorView;
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * With false, drags on the pager are eaten, so only a tab tap changes the page. The stock
	 * ViewPager may already have begun a drag while intercepting; it gets a CANCEL at the end of
	 * the gesture and so goes back to its page.
	 */
	public void setPageCanScroll(boolean canScroll) {
		if (canScroll) {
			viewPager.setOnTouchListener(null);
		} else {
			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction() & MotionEvent.ACTION_MASK;
					if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
						// The copy keeps the event's time and position, and recycle returns it to
						// the pool once the pager has handled it.
						MotionEvent cancel = MotionEvent.obtain(event);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						viewPager.onTouchEvent(cancel);
						cancel.recycle();
					}
					return true;
				}
			});
		}
	}

	/**
	 * Gives the tabs (getViewForTab) and the pages (getFragmentForPage). notifyDataSetChanged
	 * makes all tabs and all pages again, each page with a new fragment.
	 */
	public static abstract class IndicatorFragmentPagerAdapter {

		private FragmentManager fragmentManager;

		public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public abstract int getCount();

		public abstract View getViewForTab(int position, View convertView, ViewGroup container);

		public abstract Fragment getFragmentForPage(int position);

		/**
		 * Both inner adapters read getCount, so a change in the count reaches the tabs and the
		 * pages alike.
		 */
		public void notifyDataSetChanged() {
			tabAdapter.notifyDataSetChanged();
			pagerAdapter.notifyDataSetChanged();
		}

		/**
		 * getItem returns null and getItemId returns the position, because the strip only calls
		 * getCount and getView.
		 */
		private BaseAdapter tabAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return IndicatorFragmentPagerAdapter.this.getCount();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return getViewForTab(position, convertView, parent);
			}
		};

		/** Adds each page's fragment to the pager and removes it when the pager lets the page go. */
		private PagerAdapter pagerAdapter = new PagerAdapter() {
			// One transaction collects every add and remove of a pager update. It is opened lazily
			// on the first call and committed in finishUpdate.
			private FragmentTransaction transaction;

			@Override
			public int getCount() {
				return IndicatorFragmentPagerAdapter.this.getCount();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				if (transaction == null) {
					transaction = fragmentManager.beginTransaction();
				}
				// getFragmentForPage must return a fragment that is not yet added, because each
				// result is added under the container's id.
				Fragment fragment = getFragmentForPage(position);
				transaction.add(container.getId(), fragment);
				return fragment;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				if (transaction == null) {
					transaction = fragmentManager.beginTransaction();
				}
				transaction.remove((Fragment) object);
			}

			@Override
			public void finishUpdate(ViewGroup container) {
				if (transaction != null) {
					// commitAllowingStateLoss lets the update run even after the activity has
					// saved its state. executePendingTransactions then creates the fragments'
					// views before the pager calls isViewFromObject, which compares against those
					// views.
					transaction.commitAllowingStateLoss();
					transaction = null;
					fragmentManager.executePendingTransactions();
				}
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return ((Fragment) object).getView() == view;
			}

			@Override
			public int getItemPosition(Object object) {
				// Every page is made again after notifyDataSetChanged.
				return POSITION_NONE;
			}
		};
	}
}
