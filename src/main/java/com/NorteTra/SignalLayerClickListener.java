/*
 * On a dialog click, starts a field test. It updates the GSM signal type, sets fieldTestRunning,
 * resets lastHandoverId to the "123" start value HistoryImportTask also uses, shows the test file
 * name and calls startFieldTest. The signal point is drawn at once only when reloadNeeded is
 * false, and a drawing error is logged.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class SignalLayerClickListener implements DialogInterface.OnClickListener {
    final SiteMapOffline activity;

    SignalLayerClickListener(SiteMapOffline activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.updateGsmSignalType();
        activity.fieldTestRunning = true;
        activity.lastHandoverId = "123";
        if (AppConfig.englishUi) {
            Toast.makeText(activity, "FieldTest name is：" + activity.testFileName, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, "本次路测文件名为：" + activity.testFileName, Toast.LENGTH_SHORT).show();
        }
        activity.startFieldTest();
        if (!activity.reloadNeeded) {
            try {
                activity.drawSignalPoint();
            } catch (Exception e) {
                activity.logger.logError("E BP:addSignalLayer!", e);
            }
        }
    }
}
