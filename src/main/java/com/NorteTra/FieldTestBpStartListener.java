/*
 * Starts a BP field test. It prepares the test, marks it running, sets lastSiteKey to a fixed
 * value, shows the test file name in a toast, updates the field test view, and adds the signal
 * overlay if it is not there yet.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class FieldTestBpStartListener implements DialogInterface.OnClickListener {
    private final SiteMap siteMap;

    FieldTestBpStartListener(SiteMap siteMap) {
        this.siteMap = siteMap;
    }

    @Override
    public void onClick(DialogInterface dialog, int sel) {
        SiteMap.prepareBpFieldTest(this.siteMap);
        this.siteMap.fieldTestRunning = true;
        this.siteMap.lastSiteKey = "123";
        if (AppConfig.englishUi) {
            Toast.makeText(this.siteMap, "FieldTest name is:" + this.siteMap.newTestName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.siteMap, "本次路测文件名为：" + this.siteMap.newTestName, Toast.LENGTH_SHORT).show();
        }
        SiteMap.updateFieldTestView(this.siteMap);
        if (!this.siteMap.signalLayerAdded) {
            // A failure to add the signal layer is logged and swallowed, so fieldTestRunning stays
            // true.
            try {
                this.siteMap.showSignalOverlay();
            } catch (Exception ex) {
                this.siteMap.logger.logError("E BP:addSignalLayer!", ex);
            }
        }
    }
}
