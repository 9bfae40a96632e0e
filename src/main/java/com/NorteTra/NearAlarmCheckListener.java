/*
 * Toggles the offline map's near-alarm check box whenever the attached view is tapped.
 */
package com.NorteTra;

import android.view.View;

final class NearAlarmCheckListener implements View.OnClickListener {
  NearAlarmCheckListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(View view) {
    this.offlineMap.nearAlarmCheck.toggle();
  }
}
