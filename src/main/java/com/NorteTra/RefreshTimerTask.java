/*
 * Timer callback that posts a fresh Message with what 10 to owner.updateHandler. This hands the
 * work from the timer thread to that handler's thread.
 */
package com.NorteTra;

import android.os.Message;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {
	int messageWhat;
	final CellInfoText owner;

	RefreshTimerTask(final CellInfoText owner) {
		super();
		// 10 is positive, so it passes a what > 0 check such as RefreshHandler's.
		this.messageWhat = 10;
		this.owner = owner;
		return;
	}

	@Override
	public final void run() {
		Message message = new Message();
		message.what = this.messageWhat;
		this.owner.updateHandler.sendMessage(message);
	}
}
