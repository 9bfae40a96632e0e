/*
 * Opens the SiteMap activity's options menu when the attached view is clicked.
 */
package com.NorteTra;

import android.view.View;

final class OpenMenuListener implements View.OnClickListener {
    private final SiteMap siteMap;

    OpenMenuListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        this.siteMap.openOptionsMenu();
    }
}
