/*
 * Reports this layout's window visibility to an AdActionListener. VISIBLE calls onShown, and
 * INVISIBLE or GONE calls onHidden. A null listener gets no calls.
 */
package com.talrelor.ad.popup;

import android.content.Context;
import android.widget.RelativeLayout;

import com.talrelor.ad.listener.AdActionListener;

public final class AdRelativeLayout extends RelativeLayout {

	private AdActionListener listener;

	public AdRelativeLayout(final Context context, final AdActionListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected final void onWindowVisibilityChanged(final int visibility) {
		// The base class runs first, so the view is updated before the listener hears of the
		// change.
		super.onWindowVisibilityChanged(visibility);
		if (listener != null)
			if (visibility == VISIBLE)
				listener.onShown();
			else
				listener.onHidden();
	}

}
