package com.talrelor.ad.popup;

import android.view.View;

/**
 * Closes the owner's dialog, which then runs the dismiss listener set in AdDialog.
 */
final class CloseClickListener2 implements View.OnClickListener {
    final AdDialog owner;

    CloseClickListener2(AdDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (owner.dialog != null) {
                // Any exception from dismiss is printed, not rethrown.
                owner.dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
