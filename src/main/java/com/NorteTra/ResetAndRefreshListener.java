package com.NorteTra;

import android.content.DialogInterface;

final class ResetAndRefreshListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    ResetAndRefreshListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int sel) {
        // Prepare runs before stop, then the overlays are redrawn on the reset map.
        SiteMap.prepareFieldTest(this.siteMap);
        SiteMap.stopFieldTest(this.siteMap);
        this.siteMap.redrawOverlays();
    }
}
