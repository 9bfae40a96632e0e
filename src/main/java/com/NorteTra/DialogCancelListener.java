/*
 * Runs when the import progress dialog is cancelled. It cancels the import task and, only if that
 * succeeds, clears layerTaskStarted and marks the layer that was loading as selected again.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final ImportLayerTask2 task;
	DialogCancelListener(ImportLayerTask2 importTask) {
		task = importTask;
	}

	public final void onCancel(DialogInterface dialog) {
		boolean cancelled = task.cancel(true);
		if (cancelled) {
			task.offlineMap.layerTaskStarted = false;
			((FlagHolder)task.offlineMap.layerList.get(task.offlineMap.loadingLayerIndex)).selected = true;
		}
	}
}
