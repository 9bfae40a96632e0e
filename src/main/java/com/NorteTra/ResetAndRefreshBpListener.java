package com.NorteTra;

import android.content.DialogInterface;

final class ResetAndRefreshBpListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    ResetAndRefreshBpListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int sel) {
        // BP variant with the same order: prepare, then stop, then redraw the overlays.
        SiteMap.prepareBpFieldTest(this.siteMap);
        SiteMap.stopBpFieldTest(this.siteMap);
        this.siteMap.redrawOverlays();
    }
}
