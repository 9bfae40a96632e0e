/*
 * When tapped, empties the cell monitor store through the shared helper, then reloads the screen's
 * list so it shows the change.
 */
package com.NorteTra;

import android.view.View;

final class ClearDatabaseListener implements View.OnClickListener {
    final cellmonitor monitor;

    ClearDatabaseListener(cellmonitor cellmonitor) {
        this.monitor = cellmonitor;
    }

    @Override
    public final void onClick(View view) {
        SiteMapHelper.clearCellMonitor(this.monitor.getApplicationContext());
        this.monitor.loadCellList();
    }
}
