/*
 * Cancel-button handler for the exit dialog. It dismisses the dialog, if present, without calling
 * the callback's onClose.
 */
package com.talrelor.ad.popup;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

	final ExitConfirmAd owner;

	CancelClickListener(ExitConfirmAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		if (owner.dialog != null)
			owner.dialog.dismiss();
	}

}
