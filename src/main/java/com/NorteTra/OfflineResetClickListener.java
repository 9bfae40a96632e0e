/*
 * On a dialog click, refreshes the GSM signal type, shows its label and then redraws the samples,
 * in that order.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class OfflineResetClickListener implements DialogInterface.OnClickListener {
  OfflineResetClickListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
     this.offlineMap.updateGsmSignalType();
     this.offlineMap.showGsmSignalLabel();
     this.offlineMap.redrawSamples();
  }
}
