package com.NorteTra;

import android.view.View;

/**
 * Lets a tap on the whole row flip the out-alarm checkbox.
 */
final class SecondToggleListener implements View.OnClickListener {
    final cellmonitor monitor;

    SecondToggleListener(cellmonitor cellmonitor) {
        this.monitor = cellmonitor;
    }

    @Override
    public final void onClick(View view) {
        this.monitor.outAlarmCheck.toggle();
    }
}
