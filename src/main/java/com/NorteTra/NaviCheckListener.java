package com.NorteTra;

import android.view.View;
import android.widget.CheckBox;

/**
 * Clicking the attached view toggles naviCheck.
 */
final class NaviCheckListener implements View.OnClickListener {
  NaviCheckListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(View view) {
    CheckBox checkBox = this.offlineMap.naviCheck;
    checkBox.toggle();
  }
}
