package com.NorteTra;

import android.content.DialogInterface;

final class NearAlarmClickListener implements
		DialogInterface.OnClickListener {

	final SitemapBaiduMap map;
	NearAlarmClickListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		map.resetSearchView();
		map.progressBar.setVisibility(8);
		map.nearFlag = map.nearAlarmCheck.isChecked();
		// The monitor checkbox is read only when cellSummary is not the "searchLonLat" marker.
		if (map.cellSummary != "searchLonLat") {
			map.berDisplayed = map.addMoniCheck.isChecked();
			if (map.berDisplayed) { SiteMapHelper.saveCellMonitor(map.cellSummary, " ", map.getApplicationContext()); }
		}
		map.sinrDisplayed = map.addFavorCheck.isChecked(); 
		if (map.sinrDisplayed) {
			if (map.cellSummary == "searchLonLat" ) {
				// E6 integers become degrees, so 116400000 / 1e6 = 116.4. Coordinate-search points
				// are saved with 40 and others with 30.
				SiteMapHelper.saveFavorLocation(map.cellPoint.getLongitudeE6() / 1000000D, map.cellPoint.getLatitudeE6() / 1000000D, 
				map.cellSummary, 40);
			} else {
				SiteMapHelper.saveFavorLocation(map.cellPoint.getLongitudeE6() / 1000000D, map.cellPoint.getLatitudeE6() / 1000000D, 
						map.cellSummary, 30);
			}
		}
		map.ecioDisplayed = map.naviCheck.isChecked();
		map.logger.logMessage("I: SetNearAlarm : " + String.valueOf(map.nearFlag) + " isSetNavi:" + String.valueOf(map.ecioDisplayed));
		// Refreshes run after every checkbox is read, so they see the new choices.
		map.refreshSignalDisplay(); 
		map.updateNearAlarm();
		map.updateSignalText();
	}

}
