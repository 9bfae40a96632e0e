/*
 * Dialog button handler that removes the layer overlays, resets the layer state, then rebuilds the
 * overlays on the map activity.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ClearLayersListener implements DialogInterface.OnClickListener {
	ClearLayersListener(SitemapBaiduMap activity) {
		map = activity;
	}
	final SitemapBaiduMap map;
	public final void onClick(DialogInterface dialog, int which) {
		map.clearLayerOverlays();
		map.resetLayerState();
		map.initOverlays();
	}
}
