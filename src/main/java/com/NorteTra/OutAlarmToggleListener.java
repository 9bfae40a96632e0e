/*
 * Click handler bound to one cellmonitor screen; each click inverts outAlarmCheck, so two clicks
 * restore it.
 */
package com.NorteTra;

import android.view.View;

/**
 * Lets a tap on the whole row flip the out-alarm checkbox.
 */
final class OutAlarmToggleListener implements View.OnClickListener {
    final cellmonitor monitor;

    OutAlarmToggleListener(cellmonitor cellmonitor) {
        this.monitor = cellmonitor;
    }

    @Override
    public final void onClick(View view) {
        this.monitor.outAlarmCheck.toggle();
    }
}
