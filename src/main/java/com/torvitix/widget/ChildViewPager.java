/*
 * Records where each touch began and, on every move, compares horizontal with vertical travel from
 * that point before the normal ViewPager handling runs.
 */
package com.torvitix.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that sits inside another scrolling view (the carousel in a list header inside the
 * tab pager). As soon as a drag is more horizontal than vertical it asks its parents not to take
 * the gesture, so it turns its own pages; vertical drags are left to the list.
 */
public class ChildViewPager extends ViewPager {

	private float downX;
	private float downY;

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MASK strips the pointer index, so extra-finger down and up events fall through to
		// default and do not reset the start point.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				// Only the direct parent is asked, and Android passes the request on to its
				// ancestors. The framework clears the flag again when the gesture ends.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		default:
			break;
		}
		// Runs for every action, so the pager still receives the whole gesture.
		return super.dispatchTouchEvent(ev);
	}

}
