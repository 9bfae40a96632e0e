package com.NorteTra;

import android.view.View;

/**
 * Flips the Ecio checkbox. Its value is read as naviOn when settings are confirmed.
 */
final class ToggleEcioCheckListener implements View.OnClickListener {
    private final SiteMap siteMap;

    ToggleEcioCheckListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        this.siteMap.naviCheck.toggle();
    }
}
