/*
 * Close-button handler. It dismisses the owner's dialog, which then calls onClose through the
 * dismiss listener, and any exception only prints a trace.
 */
package com.talrelor.ad.popup;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final CloseButtonAd owner;

	CloseClickListener(CloseButtonAd owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		try {
			if (owner.dialog != null)
				owner.dialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
