/*
 * Confirm button of SitemapBaiduMap's search-result dialog: it resets the search state and copies
 * each checkbox into its matching flag. It saves a monitor entry or a favourite when asked, logs
 * the alarm and navigation choices, and then refreshes the overlays, the near alarm and the signal
 * text.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.view.View;

final class SearchResultConfirmListener implements
		DialogInterface.OnClickListener {

	final SitemapBaiduMap map;
	SearchResultConfirmListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// The reset and the hidden progress bar come first, before any choice is stored.
		map.resetSearchState();
		map.progressBar.setVisibility(View.GONE);
		map.nearAlarmOn = map.nearAlarmCheck.isChecked();
		// The monitor checkbox is read only when searchKey is not the "searchLonLat" marker.
		if (map.searchKey != "searchLonLat") {
			map.addMoniOn = map.addMoniCheck.isChecked();
			// The cell monitor entry is saved with searchKey and a single space as its second
			// value.
			if (map.addMoniOn) { SiteMapHelper.saveCellMonitor(map.searchKey, " ", map.getApplicationContext()); }
		}
		map.addFavorOn = map.addFavorCheck.isChecked(); 
		if (map.addFavorOn) {
			if (map.searchKey == "searchLonLat" ) {
				// E6 integers become degrees, so 116400000 / 1e6 = 116.4. Coordinate-search points
				// are saved with 40 and others with 30.
				SiteMapHelper.saveFavorLocation(map.searchPoint.getLongitudeE6() / 1000000D, map.searchPoint.getLatitudeE6() / 1000000D, 
				map.searchKey, 40);
			} else {
				SiteMapHelper.saveFavorLocation(map.searchPoint.getLongitudeE6() / 1000000D, map.searchPoint.getLatitudeE6() / 1000000D, 
						map.searchKey, 30);
			}
		}
		map.naviOn = map.naviCheck.isChecked();
		// The log line records both flags after they were read.
		map.logger.logMessage("I: SetNearAlarm : " + String.valueOf(map.nearAlarmOn) + " isSetNavi:" + String.valueOf(map.naviOn));
		// Refreshes run after every checkbox is read, so they see the new choices.
		map.updateLocationOverlays(); 
		map.updateNearAlarm();
		map.updateSignalText();
	}

}
