/*
 * Zoom-out button listener. It stops GPS following. While the zoom level is below 17, it disables
 * the button, puts the scale pivot at the view's middle and steps the Zoomer by -1.
 */
package com.NorteTra.maps.control;

import android.util.Log;
import android.view.View;

import com.NorteTra.SiteMapOffline;
import com.NorteTra.maps.TileMap;

final class ZoomOutClickListener implements View.OnClickListener {
	final MapControl control;
	
	ZoomOutClickListener(MapControl mapControl) {
		this.control = mapControl;
	}
	
	public final void onClick(View view) {
		Log.i("MapControl", "OnZoomOutClick");
		SiteMapOffline.followGps = false;
		if (TileMap.getZoomLevel() < 17) {
			//缩小
			control.zoomControl.setZoomOutEnabled(false);
			control.center.set(control.tileMap.getViewWidth()/2, control.tileMap.getViewHeight()/2);
			control.zoomer.zoomBy(-1);
		}
	}
}
