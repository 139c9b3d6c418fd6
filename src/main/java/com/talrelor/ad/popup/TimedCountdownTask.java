/*
 * Decrements TimedAd's count and shows it. The task dismisses the dialog when the count reaches
 * zero, and otherwise reposts itself one second later.
 */
package com.talrelor.ad.popup;

final class TimedCountdownTask implements Runnable {

	final TimedAd owner;

	TimedCountdownTask(TimedAd owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			owner.countdownView.setText(String.valueOf(--owner.remaining));
			// The test is for exactly zero, so the count must start above zero, as show() ensures
			// by setting 5.
			if (owner.remaining == 0) {
				if (owner.dialog != null)
					owner.dialog.dismiss();
			} else {
				owner.mainHandler.postDelayed(owner.tickTask, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
