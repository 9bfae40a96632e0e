/*
 * Shows the progress indicator while the offline data loads, then hides it and refreshes the whole
 * display; if loadData throws, neither of those later steps runs.
 */
package com.NorteTra;

import android.view.View;

import com.NorteTra.maps.control.MapControl;

final class OfflineInitRunnable implements Runnable {
  OfflineInitRunnable(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void run() {
     MapControl.setProgressVisibility(View.VISIBLE);
     this.offlineMap.loadData();
     MapControl.setProgressVisibility(View.GONE);
     this.offlineMap.refreshAll();
  }
}
