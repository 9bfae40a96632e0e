package com.NorteTra;

import android.content.DialogInterface;

final class ImportCancelListener2
    implements android.content.DialogInterface.OnClickListener
{

    ImportCancelListener2(ImportHistoryTask importhistorytask)
    {
        task = importhistorytask;
    }

    /**
     * This only closes the dialog. The import task keeps running.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
    	dialog.cancel();
    }

    final ImportHistoryTask task;

}
