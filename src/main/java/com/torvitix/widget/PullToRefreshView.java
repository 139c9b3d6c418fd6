/*
 * Touch flow runs through onInterceptTouchEvent, which captures a drag once it passes the touch
 * slop and startPull finds the list at its top or end. onTouchEvent then scrolls the whole layout
 * by half the finger's travel and moves the header or footer through three states. Scrolling the
 * container is what reveals them: negative scrollY shows the header and positive shows the footer.
 * mPullState marks which edge a gesture pulls and resets on release, while the header and footer
 * states persist across gestures and block new pulls while either is REFRESHING.
 */
package com.torvitix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torvitix.n.R;

/**
 * A vertical LinearLayout around a list (its AdapterView child, which should be match_parent
 * high). It puts a header above the list and a footer below it, both out of sight. Pulling down
 * while the list is at its top shows the header, and letting go once it is fully shown calls
 * OnHeaderRefreshListener; pulling up at the end of the list does the same with the footer and
 * OnFooterRefreshListener. The header or footer stays shown until onHeaderRefreshComplete or
 * onFooterRefreshComplete. A footer set GONE cannot be pulled.
 */
public class PullToRefreshView extends LinearLayout {

	/**
	 * Header and footer states. The pull is short of full height, it has reached full height, or
	 * the listener was called and completion has not been reported yet.
	 */
	private static final int PULL_TO_REFRESH = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;

	/**
	 * Which edge the current gesture is pulling; PULL_NONE between gestures.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private View mHeaderView;
	/**
	 * A public field. Setting it GONE disables pulling up, because startPull checks its
	 * visibility.
	 */
	public View mFooterView;
	private AdapterView<?> mAdapterView;
	/**
	 * Measured once when inflated. It is both the distance a pull must reach and the scroll held
	 * while refreshing.
	 */
	private int mHeaderHeight;
	private int mFooterHeight;
	private ImageView mHeaderImage;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderText;
	private ImageView mFooterImage;
	private ProgressBar mFooterProgress;
	private TextView mFooterText;
	private int mHeaderState = PULL_TO_REFRESH;
	private int mFooterState = PULL_TO_REFRESH;
	private int mPullState = PULL_NONE;
	/**
	 * The Y of the last DOWN, or of the move that started a pull. onTouchEvent measures the pull
	 * distance from it.
	 */
	private float mLastMotionY;
	/**
	 * The smallest move, in pixels, that counts as a drag rather than a tap.
	 */
	private int mTouchSlop;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Inflating with this as parent gives the view layout params, which measureHeight reads.
		// Without them getLayoutParams would be null.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		mHeaderImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mHeaderHeight = measureHeight(mHeaderView);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		// The header lies just above the top edge.
		params.topMargin = -mHeaderHeight;
		// Added in the constructor, before the XML children exist, so the header is child 0 and
		// sits above the list.
		addView(mHeaderView, params);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// If there are several AdapterView children, the last one wins. With none, startPull never
		// begins a pull.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AdapterView<?>) {
				mAdapterView = (AdapterView<?>) getChildAt(i);
			}
		}
		// Built here rather than in the constructor because it must come after the XML children,
		// which only exist once inflation finishes.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this, false);
		mFooterImage = (ImageView) mFooterView.findViewById(R.id.pull_to_load_image);
		mFooterProgress = (ProgressBar) mFooterView.findViewById(R.id.pull_to_load_progress);
		mFooterText = (TextView) mFooterView.findViewById(R.id.pull_to_load_text);
		mFooterHeight = measureHeight(mFooterView);
		// The footer lies just below the bottom edge.
		addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
	}

	private int measureHeight(View view) {
		// A positive height from the layout file is used exactly. wrap_content and match_parent
		// are negative constants, so the view is measured unbounded instead.
		int height = view.getLayoutParams().height;
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				height > 0 ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float y = ev.getY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive deltaY is a downward drag and a negative one is upward.
			float deltaY = y - mLastMotionY;
			if (Math.abs(deltaY) > mTouchSlop && startPull(deltaY)) {
				// Resetting here makes the pull start at zero from the point where interception
				// began, so the slop is not counted in the distance.
				mLastMotionY = y;
				// Returning true takes the rest of the gesture away from the list. DOWN is never
				// intercepted, so taps still reach the list.
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	/** Decides whether a drag of deltaY starts pulling the header or the footer. */
	private boolean startPull(float deltaY) {
		// No new pull starts while either edge is refreshing, or when there is no visible list.
		if (mHeaderState == REFRESHING || mFooterState == REFRESHING || mAdapterView == null
				|| mAdapterView.getVisibility() != View.VISIBLE) {
			return false;
		}
		int count = mAdapterView.getCount();
		View first = mAdapterView.getChildAt(0);
		View last = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
		if (deltaY > 0) {
			// An empty list, with no first child, can always be pulled down. Otherwise the first
			// item must be position 0 with its top at or below the top padding.
			if (first == null || (mAdapterView.getFirstVisiblePosition() == 0
					&& first.getTop() >= mAdapterView.getPaddingTop())) {
				mPullState = PULL_DOWN;
				return true;
			}
		} else if (count > 0 && last != null && mFooterView.getVisibility() != View.GONE
				&& mAdapterView.getLastVisiblePosition() == count - 1
				&& last.getBottom() <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom()) {
			// Pulling up needs a non-empty list whose last item is shown with its bottom inside
			// the bottom padding, and a footer that is not GONE.
			mPullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a captured pull, the layout's own touch handling applies.
		if (mPullState == PULL_NONE) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		// Half of the finger's travel, so the pull feels heavy.
		int distance = (int) (y - mLastMotionY) / 2;
		// The cast applies to the difference before halving, so a 101.6-pixel drag gives 101 / 2 =
		// 50.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_MOVE:
			if (mPullState == PULL_DOWN) {
				// Dragging back past the start clamps at 0 instead of revealing the footer.
				distance = Math.max(distance, 0);
				// Negative scroll moves the content down and brings the header in from above. With
				// a 120 px header, the state switches to release once the finger has travelled 240
				// px.
				scrollTo(0, -distance);
				setHeaderState(distance >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			} else {
				// An upward drag gives a negative distance, and negating it makes the footer
				// scroll positive.
				distance = Math.max(-distance, 0);
				scrollTo(0, distance);
				setFooterState(distance >= mFooterHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
			}
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP, so a gesture taken away mid-pull still settles.
		case MotionEvent.ACTION_CANCEL:
			if (mPullState == PULL_DOWN) {
				if (mHeaderState == RELEASE_TO_REFRESH) {
					// Snaps to exactly the header's height, leaving it fully shown while
					// refreshing.
					scrollTo(0, -mHeaderHeight);
					setHeaderState(REFRESHING);
					if (mOnHeaderRefreshListener != null) {
						mOnHeaderRefreshListener.onHeaderRefresh(this);
					}
				} else {
					// Short of full height, the header slides away and no refresh happens.
					scrollTo(0, 0);
				}
			} else {
				if (mFooterState == RELEASE_TO_REFRESH) {
					scrollTo(0, mFooterHeight);
					setFooterState(REFRESHING);
					if (mOnFooterRefreshListener != null) {
						mOnFooterRefreshListener.onFooterRefresh(this);
					}
				} else {
					scrollTo(0, 0);
				}
			}
			// Ends this gesture. Later touches go to super.onTouchEvent until a new pull is
			// intercepted.
			mPullState = PULL_NONE;
			break;
		default:
			break;
		}
		// Consumes every event of a pull, including moves that change nothing.
		return true;
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		setState(state, mHeaderImage, mHeaderProgress, mHeaderText, R.drawable.ic_pulltorefresh_arrow,
				R.drawable.ic_pulltorefresh_arrow_up, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		// Passes the arrows the other way round from the header: the footer is pulled upward, so
		// its pull arrow is the header's release arrow.
		setState(state, mFooterImage, mFooterProgress, mFooterText, R.drawable.ic_pulltorefresh_arrow_up,
				R.drawable.ic_pulltorefresh_arrow, R.string.pull_to_refresh_footer_pull_label,
				R.string.pull_to_refresh_footer_release_label, R.string.pull_to_refresh_footer_refreshing_label);
	}

	/** Pulling shows one arrow, ready to let go the other, refreshing the progress bar. */
	private void setState(int state, ImageView image, ProgressBar progress, TextView text, int pullArrow,
			int releaseArrow, int pullLabel, int releaseLabel, int refreshingLabel) {
		// Only REFRESHING hides the arrow and shows the progress bar. The arrow image itself is
		// left as it was.
		image.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		progress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		if (state == PULL_TO_REFRESH) {
			image.setImageResource(pullArrow);
			text.setText(pullLabel);
		} else if (state == RELEASE_TO_REFRESH) {
			image.setImageResource(releaseArrow);
			text.setText(releaseLabel);
		} else {
			text.setText(refreshingLabel);
		}
	}

	/** Hides the header again after a header refresh. */
	public void onHeaderRefreshComplete() {
		setHeaderState(PULL_TO_REFRESH);
		// Undoes only a header scroll. If the footer is being shown, its scroll is kept.
		if (getScrollY() < 0) {
			scrollTo(0, 0);
		}
	}

	/** Hides the footer again after a footer refresh. */
	public void onFooterRefreshComplete() {
		setFooterState(PULL_TO_REFRESH);
		// Undoes only a footer scroll, leaving a shown header in place.
		if (getScrollY() > 0) {
			scrollTo(0, 0);
		}
	}

	/**
	 * The listener is called from onTouchEvent on the UI thread, right after the header reaches
	 * REFRESHING.
	 */
	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		mOnHeaderRefreshListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		mOnFooterRefreshListener = listener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

}
