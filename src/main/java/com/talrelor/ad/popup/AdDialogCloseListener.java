/*
 * Click handler for the dialog popup's close control: it dismisses the owner's dialog when one
 * exists.
 */
package com.talrelor.ad.popup;

import android.view.View;

/**
 * Closes the owner's dialog, which then runs the dismiss listener set in AdDialog.
 */
final class AdDialogCloseListener implements View.OnClickListener {
    final AdDialog owner;

    AdDialogCloseListener(AdDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        try {
            // A null dialog means nothing has been built to close, so the click does nothing.
            if (owner.dialog != null) {
                // Any exception from dismiss is printed, not rethrown.
                owner.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
