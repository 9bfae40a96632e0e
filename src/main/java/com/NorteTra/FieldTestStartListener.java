/*
 * Starts a field test. It prepares the test via prepareFieldTest, sets fieldTestRunning, sets
 * lastSiteKey to a fixed value, shows the new test name in a toast, and updates the field test
 * view.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class FieldTestStartListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    FieldTestStartListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int sel) {
        SiteMap.prepareFieldTest(this.siteMap);
        this.siteMap.fieldTestRunning = true;
        this.siteMap.lastSiteKey = "123";
        if (AppConfig.englishUi) {
            Toast.makeText(this.siteMap, "FieldTest name is:" + this.siteMap.newTestName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.siteMap, "本次路测文件名为：" + this.siteMap.newTestName, Toast.LENGTH_SHORT).show();
        }
        SiteMap.updateFieldTestView(this.siteMap);
        // The signal overlay is added only when signalLayerAdded is false; an exception there is
        // logged and the test stays running.
        if (!this.siteMap.signalLayerAdded) {
            try {
                this.siteMap.showSignalOverlay();
            } catch (Exception ex) {
                this.siteMap.logger.logError("E:addSignalLayer!", ex);
            }
        }
    }
}
