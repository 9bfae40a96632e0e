/*
 * Looks up a CDMA cell's nearby sites and street address on a worker thread, then on the UI thread
 * stores the cell and its microdegree GeoPoint in SiteMap and clears cdmaNetFetchRunning.
 */
package com.NorteTra;

import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;

final class PositionUpdateTask extends AsyncTask<CdmaCellInfo, Integer, Object> {
	final SiteMap siteMap;
	public PositionUpdateTask(final SiteMap siteMap) {
		super();
		this.siteMap = siteMap;
	}

	protected final Object doInBackground(final CdmaCellInfo[] cdmaCell) {
		CdmaCellInfo currentCell = cdmaCell[0];
		// Lookups are skipped when the cell has no valid latitude or the offset mode is 0; the
		// cell is still returned.
		if (currentCell.latitude <= 90.0 && siteMap.offset.mode != 0) {
			siteMap.fetchCellSites(currentCell.longitude, currentCell.latitude);
			currentCell.address = siteMap.helper.getAddressFromCoords(currentCell.latitude, currentCell.longitude, siteMap.offset.latOffset, siteMap.offset.lonOffset);
		}
		return currentCell;
	}

	protected final void onPostExecute(final Object result) {
		CdmaCellInfo currentCell = (CdmaCellInfo) result;
		siteMap.cdmaNetFetchRunning = false;
		// An invalid cell leaves the previous cdmaCell and cdmaPoint in place.
		if (currentCell.latitude <= 90.0) {
			siteMap.cdmaCell = currentCell;
			siteMap.cdmaPoint = new GeoPoint((int) (1E6 * siteMap.cdmaCell.latitude),(int) (1E6 * siteMap.cdmaCell.longitude));
		}
	}
}
