/*
 * Exit-button handler. It dismisses the owner's dialog and then calls the callback's onClose
 * directly, since that dialog has no dismiss listener to do so.
 */
package com.talrelor.ad.popup;

import android.view.View;

final class ExitConfirmListener implements View.OnClickListener {

	final ExitConfirmAd owner;

	ExitConfirmListener(ExitConfirmAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		if (owner.dialog != null)
			owner.dialog.dismiss();
		if (owner.listener != null)
			owner.listener.onClose();
	}

}
