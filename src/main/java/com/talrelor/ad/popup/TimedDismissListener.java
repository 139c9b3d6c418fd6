/*
 * Forwards each dismissal of the TimedAd dialog, whether by countdown or by onShown, to the
 * callback's onClose when one is set.
 */
package com.talrelor.ad.popup;

import android.content.DialogInterface;

final class TimedDismissListener implements DialogInterface.OnDismissListener {

	final TimedAd owner;

	TimedDismissListener(TimedAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(final DialogInterface dialogInterface) {
		if (owner.listener != null)
			owner.listener.onClose();
	}

}
