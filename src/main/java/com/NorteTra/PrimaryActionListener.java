package com.NorteTra;

import android.view.View;

/**
 * View click handler that opens the options view through openOptions.
 */
final class PrimaryActionListener implements View.OnClickListener {
    private final SiteMap siteMap;

    PrimaryActionListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(View view) {
        this.siteMap.openOptions();
    }
}
