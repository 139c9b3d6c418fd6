/*
 * Forwards each dismissal of the AdDialog's dialog to the owner's callback onClose, and skips the
 * call when that listener is null.
 */
package com.talrelor.ad.popup;

import android.content.DialogInterface;

final class CountdownDismissListener implements DialogInterface.OnDismissListener {

	final AdDialog owner;

	CountdownDismissListener(AdDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(final DialogInterface dialogInterface) {
		if (owner.listener != null)
			owner.listener.onClose();
	}

}
