/*
 * Opens the options menu of the offline map activity when the attached view is clicked.
 */
package com.NorteTra;

import android.view.View;

final class OptionsMenuClickListener2 implements View.OnClickListener {
  OptionsMenuClickListener2(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(View view) {
     this.offlineMap.openOptionsMenu();
  }
}
