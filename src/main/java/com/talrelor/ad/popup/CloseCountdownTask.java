package com.talrelor.ad.popup;

final class CloseCountdownTask implements Runnable {

	final CloseButtonAd owner;

	CloseCountdownTask(CloseButtonAd owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// The count is decremented before it is shown. At zero or below (a delay under one
			// second starts at zero) the dialog closes; otherwise this task posts itself again one
			// second later.
			owner.countdownView.setText(String.valueOf(--owner.remaining));
			if (owner.remaining <= 0) {
				if (owner.dialog != null)
					owner.dialog.dismiss();
			} else {
				owner.mainHandler.postDelayed(owner.closeTask, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
