/*
 * Cancels its export task, allowing interruption, whenever the progress dialog is cancelled by the
 * back key or by its cancel button.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ExportCancelListener
    implements android.content.DialogInterface.OnCancelListener
{

    ExportCancelListener(ExportHistoryTask parent)
    {
        task = parent;
    }

    public final void onCancel(DialogInterface dialog)
    {
        task.cancel(true);
    }

    final ExportHistoryTask task;
}
