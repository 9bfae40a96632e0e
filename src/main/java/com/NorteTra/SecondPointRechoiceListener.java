/*
 * Lets the user pick the second distance point again. It shows a toast, resets the stored distance
 * state, then sets calcDistanceActive to false and calcDistanceDone to true.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class SecondPointRechoiceListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    SecondPointRechoiceListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int sel) {
        if (AppConfig.englishUi) {
            Toast.makeText(this.siteMap, "Please rechoice the second location.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.siteMap, "请重新选择第二个点。", Toast.LENGTH_SHORT).show();
        }
        // Only the stored state is reset here; the distance overlay is not cleared.
        SiteMap.resetDistanceState(this.siteMap);
        this.siteMap.calcDistanceActive = false;
        this.siteMap.calcDistanceDone = true;
    }
}
