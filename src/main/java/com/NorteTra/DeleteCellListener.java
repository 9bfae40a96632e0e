/*
 * Confirms the delete dialog. It opens the cell monitor database, removes rows whose CellID equals
 * the selection set by the row tap, reloads the list, and closes the database in every case.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;

final class DeleteCellListener
implements DialogInterface.OnClickListener {
    final cellmonitor monitor;

    DeleteCellListener(cellmonitor cellmonitor) {
        this.monitor = cellmonitor;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        SQLiteDatabase database = null;
        try {
            database = new CellMonitorDbHelper(this.monitor.getApplicationContext(), "CellMonitorDB.db").getWritableDatabase();
            // Every row with that ID goes, duplicates included. A null selection becomes the text
            // "null".
            database.delete("CellMonitorTable", "CellID=?", new String[]{String.valueOf(this.monitor.selectedCellId)});
            this.monitor.loadCellList();
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        finally {
            if (database != null) {
                database.close();
            }
        }
    }
}
