package com.NorteTra;

import android.view.View;

/**
 * Flips the RSSI checkbox. Its value is read as nearAlarmOn when settings are confirmed.
 */
final class ToggleRssiCheckListener implements View.OnClickListener {
    private final SiteMap siteMap;

    ToggleRssiCheckListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        this.siteMap.nearAlarmCheck.toggle();
    }
}
