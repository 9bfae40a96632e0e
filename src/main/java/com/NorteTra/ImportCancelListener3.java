/*
 * Cancels the linked import task, allowing thread interruption, when its cancelable progress
 * dialog is cancelled.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ImportCancelListener3 implements DialogInterface.OnCancelListener {
    final ImportCellDataTask task;

    ImportCancelListener3(ImportCellDataTask importCellDataTask) {
        this.task = importCellDataTask;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.task.cancel(true);
    }
}
