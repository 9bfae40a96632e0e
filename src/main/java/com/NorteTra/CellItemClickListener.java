package com.NorteTra;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;

/**
 * Stores the tapped row as the selection and opens the cell dialog for it.
 */
final class CellItemClickListener implements AdapterView.OnItemClickListener {
    final cellmonitor monitor;

    CellItemClickListener(cellmonitor cellmonitor) {
        this.monitor = cellmonitor;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // List rows are HashMaps. The keys read below must match the ones the list adapter was
        // filled with.
        HashMap hashMap = (HashMap)((ListView)adapterView).getItemAtPosition(n);
        // The selection must be set before the dialog opens, because the delete handler reads it.
        this.monitor.selectedCellId = (String)hashMap.get("moniteID");
        this.monitor.selectedCellInfo = (String)hashMap.get("Info");
        cellmonitor.showDeleteDialog(this.monitor);
    }
}
