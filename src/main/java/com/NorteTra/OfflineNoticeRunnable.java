/*
 * Shows the offline notice, then saves state and exits the offline map; it does nothing when
 * isAdaFans is set.
 */
package com.NorteTra;

import android.widget.Toast;

final class OfflineNoticeRunnable implements Runnable {
  OfflineNoticeRunnable(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void run() {
     if (!this.offlineMap.isAdaFans) {
        SiteMapOffline offline = this.offlineMap;
        int messageId = R.string.notify_Offline;
        // Duration 1 equals Toast.LENGTH_LONG.
        Toast toast = Toast.makeText(offline, messageId, 1);
        toast.show();
        this.offlineMap.saveStateAndExit();
     }
  }
}
