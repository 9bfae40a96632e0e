/*
 * Handles messages for the offline map on the handler's thread. Only code 5 has an effect: it
 * redraws the map view, and every other code is ignored.
 */
package com.NorteTra;

import android.os.Handler;
import android.os.Message;

final class OfflineMessageHandler extends Handler {
  OfflineMessageHandler(SiteMapOffline offlineMap) {
     super();
     this.offlineMap = offlineMap;
  }
  final SiteMapOffline offlineMap;
  @Override
  public final void handleMessage(Message message) {
     switch (message.what) {
        case 5:
           this.offlineMap.mapView.invalidateView();
           break;
        default:
           break;
     }

  }
}
