/*
 * Handles the import progress dialog's cancel button by cancelling the dialog, which triggers its
 * cancel listener.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final ImportLayerTask2 task;
	CancelClickListener(ImportLayerTask2 importTask) {
		task = importTask;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
