/*
 * Converts density-independent pixels to whole pixels and cuts off the fraction: 10 dip at density
 * 1.5 gives 15 px, and 1 dip at 0.75 gives 0.
 */
package com.talrelor.ad.util;

import android.content.Context;
import android.util.TypedValue;

public final class DimensionUtil {

	public static int dipToPx(final Context context, final int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
	}

}
