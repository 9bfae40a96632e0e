/*
 * Click handler that keeps only a SiteMap reference and flips that map's nearAlarmCheck box on
 * every click.
 */
package com.NorteTra;

import android.view.View;

/**
 * Flips the near-alarm checkbox. Its value is read as nearAlarmOn when the search result is confirmed.
 */
final class ToggleNearAlarmCheckListener implements View.OnClickListener {
    private final SiteMap siteMap;

    ToggleNearAlarmCheckListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        // Each click inverts the current value, so repeated clicks alternate it.
        this.siteMap.nearAlarmCheck.toggle();
    }
}
