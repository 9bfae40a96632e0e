/*
 * Toggles the offline map's navigation check box whenever the attached view is tapped.
 */
package com.NorteTra;

import android.view.View;

final class NaviCheckListener implements View.OnClickListener {
  NaviCheckListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(View view) {
    this.offlineMap.naviCheck.toggle();
  }
}
