/*
 * Dialog listener that ignores both the dialog and which button was pressed; finish ends the
 * NorteTra activity.
 */
package com.NorteTra;

import android.content.DialogInterface;

/**
 * Any button press closes the owning NorteTra.
 */
final class ExitAppClickListener implements DialogInterface.OnClickListener {

	final NorteTra activity;

	ExitAppClickListener(NorteTra nortetra) {
		activity = nortetra;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
