package com.NorteTra;

import android.view.View;

/**
 * Lets a tap on the whole row flip the in-alarm checkbox.
 */
final class FirstToggleListener implements View.OnClickListener {
    final cellmonitor monitor;

    FirstToggleListener(cellmonitor cellmonitor) {
        this.monitor = cellmonitor;
    }

    @Override
    public final void onClick(View view) {
        this.monitor.inAlarmCheck.toggle();
    }
}
