/*
 * Click handler for the monitoring checkbox of a SiteMapOffline screen; it keeps no state, so the
 * checkbox is the only record of the choice.
 */
package com.NorteTra;

import android.view.View;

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
    this.offlineMap.addMoniCheck.toggle();
  }
}
