/*
 * Finishes a two-point distance measurement. It computes the distance between firstPoint and
 * endPoint, draws the line and shows the value in a toast, then leaves distance mode and clears
 * the overlays and point-selection flags.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class DistanceResultListener2 implements DialogInterface.OnClickListener {
	DistanceResultListener2(SitemapBaiduMap map) {
		this.map = map;
	}
	final SitemapBaiduMap map;
	public final void onClick(DialogInterface dialog, int which) {
		// The points hold E6 integers, so dividing by 1E6 gives degrees: 39900000 becomes 39.9.
		float distance = SiteMapHelper.distanceMeters(map.firstPoint.getLongitudeE6() / 1E6D,
				map.firstPoint.getLatitudeE6() / 1E6D,
				map.endPoint.getLongitudeE6() / 1E6D,
				map.endPoint.getLatitudeE6() / 1E6D);
		map.drawDistanceLine();
		if (AppConfig.englishUi)
			Toast.makeText(map, "The distance is:" + distance, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(map, "您选择的两点之间的距离：" + distance, Toast.LENGTH_LONG).show();
		map.distanceMode = false;
		map.clearDistanceOverlays();
		map.clearSecondPoint();
		map.firstPointMode = false;
		map.secondPointMode = false;
	}
}
