/*
 * Locates the device's CDMA cell in the background with fixCdmaCell, then recentres the map and
 * labels the cell with its address when a position comes back. On the UI thread the result becomes
 * currentCdmaCell. A located cell also gets a GeoPoint and a display refresh; an unlocated one
 * clears cdmaCellPoint and is logged.
 */
package com.NorteTra;

import android.content.Context;
import android.os.AsyncTask;

import com.baidu.platform.comapi.basestruct.GeoPoint;

final class CdmaLocateTask extends AsyncTask {

	final SitemapBaiduMap map;
	Context context;

	public CdmaLocateTask(SitemapBaiduMap map, Context ctx) {
		super();
		this.map = map;
		this.context = ctx;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		CdmaCellInfo cdmaCell = ((CdmaCellInfo[]) params)[0];
		cdmaCell = this.map.appHelper.fixCdmaCell(cdmaCell, this.map.deviceId);
		if (cdmaCell.latitude <= 90.0D) {
			SitemapBaiduMap.moveMapTo(this.map, cdmaCell.longitude, cdmaCell.latitude);
			cdmaCell.cellLabel = this.map.appHelper.getBaiduAddress(cdmaCell.latitude, cdmaCell.longitude, this.map.mapOffset.latOffset, this.map.mapOffset.lonOffset);
		}
		return cdmaCell;
	}

	@Override
	protected final void onPostExecute(final Object result) {

		final CdmaCellInfo cell = (CdmaCellInfo) result;
		// Cleared first, so a new lookup may start whichever branch follows.
		this.map.cdmaNetTaskRunning = false;
		if (cell.latitude <= 90.0D) {
			this.map.currentCdmaCell = cell;
			// GeoPoint takes microdegrees, truncated by the int cast, e.g. latitude 22.5 and
			// longitude 113.25 give 22500000 and 113250000.
			this.map.cdmaCellPoint = new GeoPoint((int) (this.map.currentCdmaCell.latitude * 1E6D), (int) (this.map.currentCdmaCell.longitude * 1E6D));
			SitemapBaiduMap.refreshCdmaDisplay(this.map);
		} else {
			// An unlocated cell is still stored, while a null cdmaCellPoint marks that no position is
			// known.
			this.map.currentCdmaCell = cell;
			this.map.cdmaCellPoint = null;
			AppLog.logMessage("E: CurrentCDMACell is null");
		}
	}
}
