/*
 * Restarts picking the first distance point. It shows a toast in the configured language, clears
 * the distance overlay, then sets calcDistanceActive to true and calcDistanceDone to false.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class FirstPointRechoiceListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    FirstPointRechoiceListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int sel) {
        if (AppConfig.englishUi) {
            Toast.makeText(this.siteMap, "Please rechoice the first location.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.siteMap, "请重新选择第一个点。", Toast.LENGTH_SHORT).show();
        }
        // Unlike the cancel path, resetDistanceState is not called here.
        SiteMap.clearDistanceOverlay(this.siteMap);
        this.siteMap.calcDistanceActive = true;
        this.siteMap.calcDistanceDone = false;
    }
}
