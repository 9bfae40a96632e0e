/*
 * Besides the toast, the click refreshes the CDMA signal type, marks the test as running, resets
 * the site layer and redraws the signal point.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

/**
 * Starts a field test under the current testFileName and tells the user the file name.
 */
final class FieldTestStartListener2 implements DialogInterface.OnClickListener {
  FieldTestStartListener2(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
     this.offlineMap.updateCdmaSignalType();
     this.offlineMap.fieldTestRunning = true;
     // Each new test starts with this fixed handover id.
     this.offlineMap.lastHandoverId = "123";
     if (AppConfig.englishUi) {
        Toast.makeText(this.offlineMap, "FieldTest name is：" + this.offlineMap.testFileName, Toast.LENGTH_SHORT).show();
     } else {
        Toast.makeText(this.offlineMap, "本次路测文件名为：" + this.offlineMap.testFileName, Toast.LENGTH_SHORT).show();
     }

     this.offlineMap.resetSiteLayer();
     // The signal point is redrawn only while no reload is pending; an exception from the redraw
     // is logged, so the click still completes.
     if (!this.offlineMap.reloadNeeded) {
        try {
           this.offlineMap.drawSignalPoint();
        } catch (Exception e) {
           AppLog.logError("E BP:addSignalLayer!", e);
        }
     }

  }
}
