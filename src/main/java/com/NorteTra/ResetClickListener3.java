/*
 * Cancels a distance measurement: it leaves distance mode, removes the distance overlays and the
 * second point, and turns off both point-selection modes.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class ResetClickListener3 implements DialogInterface.OnClickListener {
	ResetClickListener3(SitemapBaiduMap activity) {
		map = activity;
	}
	final SitemapBaiduMap map;
	public final void onClick(DialogInterface dialog, int which) {
		map.distanceMode = false;
		map.clearDistanceOverlays();
		map.clearSecondPoint();
		map.firstPointMode = false;
		map.secondPointMode = false;
	}
}
