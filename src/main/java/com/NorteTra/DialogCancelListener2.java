/*
 * Stops the layer import when its progress dialog is cancelled.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	final LayerLoadTask2 task;

	DialogCancelListener2(LayerLoadTask2 task) {
		super();
		this.task = task;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// cancel returns false once the task has finished, and the layer state is then left as the
		// finished import set it.
		if (!this.task.cancel(true)) {
			return;
		}

		this.task.map.layersLoading = false;
		this.task.map.layerList.get(this.task.map.loadingLayerIndex).selected = true;
	}
}
