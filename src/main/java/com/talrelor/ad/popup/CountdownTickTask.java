package com.talrelor.ad.popup;

final class CountdownTickTask implements Runnable {

	final AdDialog owner;

	CountdownTickTask(AdDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		try {
			// The count is decremented before it is shown, so a count of 5 shows 4 on the first
			// tick. A count that starts at zero (a delay under one second) closes on that tick.
			owner.countdownText.setText(String.valueOf(--owner.remainingSeconds));
			if (owner.remainingSeconds <= 0) {
				if (owner.dialog != null)
					owner.dialog.dismiss();
			} else {
				owner.mainHandler.postDelayed(owner.countdownTask, 1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
