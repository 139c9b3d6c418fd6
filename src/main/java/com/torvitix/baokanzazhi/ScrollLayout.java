/*
 * Children are measured to the layout's own size and placed at x = i * width, and the view scrolls
 * horizontally over that strip. curScreen is the page index and scrollX the pixel offset. A drag
 * moves scrollX directly, and on release a target page is picked from fling speed or position.
 * snapToScreen animates there through the Scroller, with computeScroll applying each step. Every
 * page change, by snapping or by setToScreen, goes through setCurScreen, which notifies the
 * PageListener.
 */
package com.torvitix.baokanzazhi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, one page each, and is dragged sideways from page to page. On
 * release it snaps to the nearest page, or to the next one after a fling. PageListener hears of
 * each new page, SizeListener of each change in size (the caller then puts the page back with
 * setToScreen, since the page width has changed).
 */
public class ScrollLayout extends ViewGroup {

	/**
	 * Drives the snap animation; computeScroll pulls a new position from it on each frame.
	 */
	private Scroller scroller;
	private VelocityTracker velocityTracker;
	/**
	 * Index of the page last snapped or set to; during a drag it still holds the old page.
	 */
	private int curScreen;
	/**
	 * Updated on each move, so each MOVE scrolls by the distance since the previous event.
	 */
	private float lastX;
	private int touchSlop;
	private int minFlingVelocity;
	private boolean showSide = true;
	private PageListener pageListener;
	private SizeListener sizeListener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child gets exactly the layout's measured size, so each page fills the view.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			// Example: with width 480, child 2 spans 960 to 1440, and only the scroll offset
			// brings it into view.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (sizeListener != null) {
			// Passes the old curScreen. scrollX still holds an offset computed for the old width,
			// so the page stays misaligned until the listener calls setToScreen.
			sizeListener.size(w, h, curScreen);
		}
	}

	/** With false, dragging stops at the first and the last page; with true, it may go past them. */
	public void setShowSide(boolean showSide) {
		this.showSide = showSide;
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	public void setSizeListener(SizeListener sizeListener) {
		this.sizeListener = sizeListener;
	}

	/** Shows the page at once, without scrolling to it. */
	public void setToScreen(int whichScreen) {
		// Clamped to 0..childCount-1. With no children the upper bound is -1, and the max turns
		// that into 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		scrollTo(whichScreen * getWidth(), 0);
		setCurScreen(whichScreen);
	}

	private void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int dx = whichScreen * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, so a 240 px snap takes 240
		// ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx));
		invalidate();
		// The listener hears of the new page at once, before the animation finishes.
		setCurScreen(whichScreen);
	}

	private void setCurScreen(int whichScreen) {
		curScreen = whichScreen;
		if (pageListener != null) {
			pageListener.page(whichScreen);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset returns false once the animation has ended, which ends the redraw
		// loop.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// A gesture is taken over only after a horizontal move beyond the touch slop, so taps
			// and small moves stay with the child. lastX is reset here so the drag starts from the
			// crossing point.
			if (Math.abs(ev.getX() - lastX) > touchSlop) {
				lastX = ev.getX();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Obtained on the first event of a gesture and recycled on up or cancel.
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		float x = event.getX();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left increases scrollX. Example: lastX 300 and x 280 scroll 20 px
			// toward the next page.
			int scrollX = getScrollX() + (int) (lastX - x);
			lastX = x;
			if (!showSide) {
				// Keeps the offset between the start of the first page and the start of the last
				// page.
				scrollX = Math.max(0, Math.min(scrollX, (getChildCount() - 1) * getWidth()));
			}
			scrollTo(scrollX, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocityX = velocityTracker.getXVelocity();
			// Velocity is in pixels per second because of computeCurrentVelocity(1000). A positive
			// value is a rightward fling, which moves to the previous page.
			if (velocityX > minFlingVelocity && curScreen > 0) {
				snapToScreen(curScreen - 1);
			} else if (velocityX < -minFlingVelocity && curScreen < getChildCount() - 1) {
				snapToScreen(curScreen + 1);
			} else if (getWidth() > 0) {
				// Rounds to the nearest page: with width 480, scrollX 700 gives (700 + 240) / 480
				// = 1, and scrollX 730 gives 970 / 480 = 2. The width check avoids dividing by
				// zero.
				snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		default:
			break;
		}
		// Always consumes the event, so the rest of the gesture keeps arriving here.
		return true;
	}

	public interface PageListener {
		public void page(int page);
	}

	public interface SizeListener {
		public void size(int w, int h, int page);
	}

}
