/*
 * Cancel button of the history-import dialog, bound to the running ImportHistoryTask.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ImportHistoryCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    ImportHistoryCancelListener(ImportHistoryTask parent)
    {
        task = parent;
    }

    /**
     * Closes the dialog and cancels the import, which stops before its next line.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
    	// With true, the worker thread is interrupted if it is running, and AsyncTask then calls
    	// onCancelled instead of onPostExecute.
    	task.cancel(true);
    	dialog.cancel();
    }

    final ImportHistoryTask task;

}
