/*
 * Locates the device's GSM cell in the background and stores it as currentCell on the UI thread. A
 * cell that passes the latitude test also gets a GeoPoint and a display refresh; otherwise
 * gsmCellPoint is cleared and the miss is logged.
 */
package com.NorteTra;

import android.os.AsyncTask;

import com.baidu.platform.comapi.basestruct.GeoPoint;

final class GsmLocateTask extends AsyncTask {

	final SitemapBaiduMap map;

	public GsmLocateTask(SitemapBaiduMap map) {
		super();
		this.map = map;
	}

	@Override
	protected final Object doInBackground(final Object[] params) 
	{
		final CellSite cell = ((CellSite[]) params)[0];
		return SitemapBaiduMap.locateGsmCell(this.map, cell);
	}

	@Override
	protected final void onPostExecute(final Object result) 
	{
		final CellSite cell = (CellSite) result;
		this.map.gsmNetTaskRunning = false;
		if (cell.lat <= 90.0D) {
			this.map.currentCell = cell;
			// Coordinates become truncated microdegrees, e.g. lat 22.5 and lon 113.25 give
			// 22500000 and 113250000.
			this.map.gsmCellPoint = new GeoPoint((int) (this.map.currentCell.lat * 1E6D), (int) (this.map.currentCell.lon * 1E6D));
			SitemapBaiduMap.refreshGsmDisplay(this.map);
		} else {
			// The unlocated cell is still kept; a null gsmCellPoint marks the missing position.
			this.map.currentCell = cell;
			this.map.gsmCellPoint = null;
			AppLog.logMessage("E: CurrentGSMCell is null");
		}
	}
}
