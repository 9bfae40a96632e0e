/*
 * Computes the distance between the two chosen map points and shows it in a toast in the
 * configured language. It then resets the measurement with the same steps the cancel listener
 * uses.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class DistanceResultListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    DistanceResultListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The points hold microdegrees, so dividing by 1000000.0 gives degrees: a latitude of
        // 39904200 becomes 39.9042. Each point's longitude is passed before its latitude.
        float distance = this.siteMap.helper.distanceMeters(
                this.siteMap.firstPoint.getLongitudeE6() / 1000000.0,
                this.siteMap.firstPoint.getLatitudeE6() / 1000000.0,
                this.siteMap.secondPoint.getLongitudeE6() / 1000000.0,
                this.siteMap.secondPoint.getLatitudeE6() / 1000000.0);
        SiteMap.clearDistanceOverlay(this.siteMap);
        if (AppConfig.englishUi) {
            Toast.makeText(this.siteMap, "The distance is:" + distance, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.siteMap, "您选择的两点之间的距离：" + distance, Toast.LENGTH_LONG).show();
        }
        this.siteMap.calcDistanceFirst = false;
        SiteMap.clearDistanceOverlay(this.siteMap);
        SiteMap.resetDistanceState(this.siteMap);
        this.siteMap.calcDistanceActive = false;
        this.siteMap.calcDistanceDone = false;
    }
}
