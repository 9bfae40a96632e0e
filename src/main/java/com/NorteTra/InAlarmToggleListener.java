/*
 * Click handler bound to one cellmonitor screen; each click inverts inAlarmCheck, so two clicks
 * restore its state.
 */
package com.NorteTra;

import android.view.View;

/**
 * Lets a tap on the whole row flip the in-alarm checkbox.
 */
final class InAlarmToggleListener implements View.OnClickListener {
    final cellmonitor monitor;

    InAlarmToggleListener(cellmonitor cellmonitor) {
        this.monitor = cellmonitor;
    }

    @Override
    public final void onClick(View view) {
        this.monitor.inAlarmCheck.toggle();
    }
}
