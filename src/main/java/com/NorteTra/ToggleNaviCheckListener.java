/*
 * Click handler that keeps only a SiteMap reference and flips that map's naviCheck box on every
 * click.
 */
package com.NorteTra;

import android.view.View;

/**
 * Flips the navigation checkbox. Its value is read as naviOn when the search result is confirmed.
 */
final class ToggleNaviCheckListener implements View.OnClickListener {
    private final SiteMap siteMap;

    ToggleNaviCheckListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        // Each click inverts the current value, so repeated clicks alternate it.
        this.siteMap.naviCheck.toggle();
    }
}
