/*
 * Forwards each dismissal of the CloseButtonAd dialog to the callback's onClose, when a callback
 * is set. Dismissals come from the close button, the countdown or onShown.
 */
package com.talrelor.ad.popup;

import android.content.DialogInterface;

final class CloseDismissListener implements DialogInterface.OnDismissListener {

	final CloseButtonAd owner;

	CloseDismissListener(CloseButtonAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(final DialogInterface dialogInterface) {
		if (owner.listener != null)
			owner.listener.onClose();
	}

}
