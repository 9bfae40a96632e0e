/*
 * Redraws the owner's signal display for each message whose what is positive; messages with zero
 * or negative what are ignored.
 */
package com.NorteTra;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler {
	final CellInfoText owner;

	RefreshHandler(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message message) {
		super.handleMessage(message);
		if(message.what > 0) {
			this.owner.refreshSignalDisplay();
		}
	}
}
