/*
 * Click handler bound to one SiteMap; it keeps no state of its own and forwards each click to
 * SiteMap.openOptions.
 */
package com.NorteTra;

import android.view.View;

/**
 * View click handler that opens the options view through openOptions.
 */
final class OpenOptionsListener implements View.OnClickListener {
    private final SiteMap siteMap;

    OpenOptionsListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        this.siteMap.openOptions();
    }
}
