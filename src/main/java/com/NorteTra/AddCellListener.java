/*
 * Handles the add button of the cell monitor screen. It reads the trimmed cell ID and info fields
 * and rejects an empty ID, or one without a hyphen, with a toast in the chosen language. Otherwise
 * it saves the pair and reloads the list.
 */
package com.NorteTra;

import android.view.View;
import android.widget.Toast;

final class AddCellListener implements View.OnClickListener {
    final cellmonitor monitor;

    AddCellListener(cellmonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onClick(View view) {
        String cellId = this.monitor.cellIdEdit.getText().toString().trim();
        String cellInfo = this.monitor.cellInfoEdit.getText().toString().trim();
        if (cellId.length() <= 0) {
            if (AppConfig.englishUi) {
                Toast.makeText(this.monitor, "Please input cell id", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.monitor, "请输入基站ID！", Toast.LENGTH_LONG).show();
            }
        } else if (cellId.contains("-")) {
            // Any ID containing a hyphen passes: "12-34" is saved, while "1234" is rejected below.
            // The info text may be empty.
            this.monitor.cellIdEdit.setText("");
            this.monitor.cellInfoEdit.setText("");
            SiteMapHelper.saveCellMonitor(cellId, cellInfo, this.monitor.getApplicationContext());
            this.monitor.loadCellList();
        } else {
            if (AppConfig.englishUi) {
                Toast.makeText(this.monitor, "Please input formed cell id", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this.monitor, "请按格式输入基站ID！", Toast.LENGTH_LONG).show();
            }
        }
    }
}
