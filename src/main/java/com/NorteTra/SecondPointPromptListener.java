/*
 * Confirms the first distance point and asks for the second. After a toast in the configured
 * language, it sets calcDistanceActive to false and calcDistanceDone to true.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class SecondPointPromptListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    SecondPointPromptListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int sel) {
        if (AppConfig.englishUi) {
            Toast.makeText(this.siteMap, "Please click the second locaton to calculate distance.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.siteMap, "请点击地图选择第二个点。", Toast.LENGTH_SHORT).show();
        }
        // SecondPointRechoiceListener sets this same pair of flags.
        this.siteMap.calcDistanceActive = false;
        this.siteMap.calcDistanceDone = true;
    }
}
