package com.NorteTra;

import android.view.View;
import android.widget.CheckBox;

/**
 * Clicking the attached view toggles addMoniCheck.
 */
final class SetNaviCheckListener implements View.OnClickListener {
  SetNaviCheckListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(View view) {
    CheckBox checkBox = this.offlineMap.addMoniCheck;
     checkBox.toggle();
  }
}
