/*
 * Dialog button handler that removes the signal overlays, resets the signal state and then
 * rebuilds the overlays on the map activity.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ClearSignalListener implements DialogInterface.OnClickListener {
	ClearSignalListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	final SitemapBaiduMap map;
	public final void onClick(DialogInterface dialog, int which) {
		map.clearSignalOverlays();
		map.resetSignalState();
		map.initOverlays();
	}

}
