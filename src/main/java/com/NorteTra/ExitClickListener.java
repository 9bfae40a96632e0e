/*
 * Closes the offline map activity by calling finish on it when the dialog button is pressed.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener {
  ExitClickListener(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
     this.offlineMap.finish();
  }
}
