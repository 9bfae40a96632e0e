/*
 * Resolves a CDMA cell to coordinates and an address off the UI thread, then shows the result on
 * the offline map. doInBackground fixes the first CdmaCellInfo argument through cellInfoStore
 * using the device id and may add an address. onPostExecute clears cdmaTaskRunning and passes the
 * position, text, key and cached flag to showCellSearchResult.
 */
package com.NorteTra;

import android.content.Context;
import android.os.AsyncTask;

final class LocationTask extends AsyncTask {

	Context context;
	public LocationTask(SiteMapOffline siteMapOffline, Context ctx) {
		offlineMap = siteMapOffline;
		context = ctx;
	}
	final SiteMapOffline offlineMap;
	protected final Object doInBackground(Object... params) {
		CdmaCellInfo cellInfo = ((CdmaCellInfo[])params)[0];
		cellInfo = offlineMap.cellInfoStore.fixCdmaCell(cellInfo, offlineMap.deviceId);
		// A latitude above 90 is not a valid coordinate, so the address lookup is skipped.
		if (cellInfo.latitude <= 90.00)
		{
			// A rowCount of 0 skips both steps and keeps the address that fixCdmaCell returned.
			if (offlineMap.mapOffset.rowCount != 0) {
				// This runs before the address call, which reads mapOffset's latOffset and
				// lonOffset.
				offlineMap.lookupMapOffset(cellInfo.longitude, cellInfo.latitude);
				cellInfo.address = offlineMap.cellInfoStore.
						getAddressFromCoords(cellInfo.latitude, cellInfo.longitude, 
								offlineMap.mapOffset.latOffset, 
								offlineMap.mapOffset.lonOffset);
			}
		}
		return cellInfo;
	}

	protected final void onPostExecute(Object result)
	{
		CdmaCellInfo cellInfo = (CdmaCellInfo)result;
		offlineMap.cdmaTaskRunning = false;
		offlineMap.showCellSearchResult(cellInfo.longitude,
				cellInfo.latitude, cellInfo.toString(), cellInfo.cellKey, cellInfo.cached);
	}




}
