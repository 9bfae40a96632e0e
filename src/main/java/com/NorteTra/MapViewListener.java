package com.NorteTra;

import android.graphics.Bitmap;

import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;

final class MapViewListener implements MKMapViewListener {

	final SitemapBaiduMap map;
	MapViewListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClickMapPoi(MapPoi poi) { }

	/**
	 * The captured map bitmap is passed on to saveMapSnapshot.
	 */
	public final void onGetCurrentMap(Bitmap bitmap) {
		map.saveMapSnapshot(bitmap);
	}

	public final void onMapAnimationFinish() { }

	public final void onMapLoadFinish() { }

	public final void onMapMoveFinish()
	{
		try {
			// Neighbour cells are looked up again after every move. Errors are logged so the map callback
			// never throws.
			map.updateNeighborCells();
		} catch (Exception e) {
			map.logger.logError("E onMapMoveFinish: ", e);
		}
	}

}
