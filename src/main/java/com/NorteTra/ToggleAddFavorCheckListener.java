package com.NorteTra;

import android.view.View;

/**
 * Flips the add-favourite checkbox. Its value is read when the search result is confirmed.
 */
final class ToggleAddFavorCheckListener implements View.OnClickListener {
    private final SiteMap siteMap;

    ToggleAddFavorCheckListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        this.siteMap.addFavorCheck.toggle();
    }
}
