package com.NorteTra;

import android.view.View;
import android.widget.CheckBox;

/**
 * Clicking the attached view toggles addFavorCheck.
 */
final class AddFavorCheckListener implements View.OnClickListener {
  AddFavorCheckListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(View view) {
    CheckBox checkBox = this.offlineMap.addFavorCheck;
    checkBox.toggle();
  }
}
