package com.NorteTra;

import android.content.DialogInterface;

/**
 * Forwards any button press to NorteTra.access$1700 for the owning activity.
 */
final class SiteMapDialogListener2 implements DialogInterface.OnClickListener {

	final NorteTra activity;

	SiteMapDialogListener2(NorteTra nortetra) {
		activity = nortetra;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		NorteTra.access$1700(activity);
	}
}
