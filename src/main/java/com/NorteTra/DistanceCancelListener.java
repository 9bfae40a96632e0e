/*
 * Cancels a two-point distance measurement by clearing the distance overlay and stored state, then
 * setting all three calcDistance flags to false.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class DistanceCancelListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    DistanceCancelListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int sel) {
        this.siteMap.calcDistanceFirst = false;
        SiteMap.clearDistanceOverlay(this.siteMap);
        SiteMap.resetDistanceState(this.siteMap);
        this.siteMap.calcDistanceActive = false;
        this.siteMap.calcDistanceDone = false;
    }
}
