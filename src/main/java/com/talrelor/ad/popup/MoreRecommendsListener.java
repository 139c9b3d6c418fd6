/*
 * Handler for the third exit-dialog button. It gathers device data with DeviceInfo.collect and
 * passes it, with the activity, to OffersManager.showRecommends. The exit dialog stays open.
 */
package com.talrelor.ad.popup;

import android.app.Activity;
import android.view.View;

import com.talrelor.ad.util.DeviceInfo;
import com.talrelor.wall.OffersManager;

final class MoreRecommendsListener implements View.OnClickListener {

	final ExitConfirmAd owner;
	private final Activity activity;

	MoreRecommendsListener(ExitConfirmAd owner, final Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		OffersManager.showRecommends(activity, DeviceInfo.collect(activity));
	}

}
