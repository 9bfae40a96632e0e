package com.NorteTra;

import android.view.View;
import android.widget.CheckBox;

/**
 * Clicking the attached view toggles addMoniCheck.
 */
final class AddMoniCheckListener implements View.OnClickListener {
  AddMoniCheckListener(SiteMapOffline offlineMap) {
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
