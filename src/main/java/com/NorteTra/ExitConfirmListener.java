/*
 * Bound to one CellInfoText; the button index is ignored, so any button wired to this listener
 * saves the sort mode and ping address before finishing.
 */
package com.NorteTra;

import android.content.DialogInterface;

/**
 * Dialog button that saves settings and exits through the owner.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final CellInfoText owner;

	ExitConfirmListener(final CellInfoText owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		this.owner.saveSettingsAndExit();
	}
}
