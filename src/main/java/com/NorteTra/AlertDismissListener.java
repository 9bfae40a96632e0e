/*
 * Closes the dialog and then finishes the mAlertActivity that showed it, so pressing the button
 * also leaves that screen.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class AlertDismissListener implements DialogInterface.OnClickListener {
	final mAlertActivity activity;

	AlertDismissListener(mAlertActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();

		this.activity.finish();
	}
}
