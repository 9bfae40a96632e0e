/*
 * Calls MapControl.updateZoomControls on the handler's thread for each message whose what is 0,
 * then passes every message to Handler's default handling.
 */
package com.NorteTra.maps.control;

import android.os.Handler;
import android.os.Message;

final class ZoomUpdateHandler extends Handler {
	final  MapControl control;
	ZoomUpdateHandler(MapControl mapControl) {
		this.control = mapControl;
	}
	public final void handleMessage(Message msg) {
		// Only message 0 is handled. Any other message is ignored.
		switch (msg.what) {
		case 0:
			control.updateZoomControls();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
