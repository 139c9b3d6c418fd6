/*
 * Overrides only interception, wrapping ViewPager's own logic in a try block. Touch handling
 * itself is unchanged.
 */
package com.torvitix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the picture gallery. Pinch zooming in a PhotoView can leave ViewPager with a
 * pointer index that no longer exists, and ViewPager then throws IllegalArgumentException while
 * intercepting; such an event is simply not intercepted.
 */
public class ImageViewPager extends ViewPager {

	public ImageViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves this event with the child, so the zoom gesture carries on.
			return false;
		}
	}

}
