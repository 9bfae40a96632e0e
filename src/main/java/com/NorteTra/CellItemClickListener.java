/*
 * Handles a tap on a cell list row. It copies the row's "moniteID" and "Info" values onto the
 * screen first, so the delete dialog it then opens can read that selection.
 */
package com.NorteTra;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

final class CellItemClickListener implements AdapterView.OnItemClickListener {
    final cellmonitor monitor;

    CellItemClickListener(cellmonitor cellmonitor) {
        this.monitor = cellmonitor;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HashMap row = (HashMap)adapterView.getItemAtPosition(position);
        this.monitor.selectedCellId = (String)row.get("moniteID");
        this.monitor.selectedCellInfo = (String)row.get("Info");
        cellmonitor.showDeleteDialog(this.monitor);
    }
}
