package com.NorteTra;

import android.view.View;
import android.widget.CheckBox;

/**
 * Clicking the attached view toggles nearAlarmCheck.
 */
final class NearAlarmCheckListener implements View.OnClickListener {
  NearAlarmCheckListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(View view) {
    CheckBox checkBox = this.offlineMap.nearAlarmCheck;
    checkBox.toggle();
  }
}
