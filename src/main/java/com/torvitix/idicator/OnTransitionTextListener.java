/*
 * Blends a tab's text colour according to how far the tab is selected, using ArgbEvaluator between
 * two colours read from resources.
 */
package com.torvitix.idicator;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Colours a tab's TextView: the selected colour for the selected tab, the other colour for the
 * rest, and a blend of both while the pager scrolls between two tabs.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

	private ArgbEvaluator evaluator = new ArgbEvaluator();
	private int selectColor;
	private int unSelectColor;

	/**
	 * Returns this so the call can be chained where the listener is made; until it runs, both
	 * colours stay 0.
	 */
	public OnTransitionTextListener setColorId(Context context, int selectColorId, int unSelectColorId) {
		selectColor = context.getResources().getColor(selectColorId);
		unSelectColor = context.getResources().getColor(unSelectColorId);
		return this;
	}

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		if (view instanceof TextView) {
			((TextView) view).setTextColor((Integer) evaluator.evaluate(selectPercent, unSelectColor, selectColor));
		}
	}

}
