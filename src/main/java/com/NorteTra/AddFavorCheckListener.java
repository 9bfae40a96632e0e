/*
 * Click handler that flips the favourite checkbox of a SiteMapOffline screen; the checkbox holds
 * the state, and this listener keeps none.
 */
package com.NorteTra;

import android.view.View;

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
    this.offlineMap.addFavorCheck.toggle();
  }
}
