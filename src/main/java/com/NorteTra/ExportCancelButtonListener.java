/*
 * Closes the export progress dialog with cancel(), which also fires the dialog's OnCancelListener
 * and through it stops the export task.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ExportCancelButtonListener
    implements android.content.DialogInterface.OnClickListener
{

    ExportCancelButtonListener(ExportHistoryTask parent)
    {
        task = parent;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }

    final ExportHistoryTask task;

}
