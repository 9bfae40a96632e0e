/*
 * Saves the offline map's state and exits it when the dialog button is pressed.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ReturnClickListener implements DialogInterface.OnClickListener {
  ReturnClickListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
     this.offlineMap.saveStateAndExit();
  }
}
