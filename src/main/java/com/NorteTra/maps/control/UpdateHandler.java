/*
 * Handler that runs updateZoomControls on its control for every message, whatever its code.
 */
package com.NorteTra.maps.control;

import android.os.Handler;
import android.os.Message;

final class UpdateHandler extends Handler {
   final MapControl control;

   UpdateHandler(MapControl mapControl) {
      control = mapControl;
   }
// 更新放大或缩小时的标志
   @Override
   public void handleMessage(Message msg) {
      control.updateZoomControls();
   }
}
