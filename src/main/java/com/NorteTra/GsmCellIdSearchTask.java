/*
 * Locates a GSM cell through SiteMapOffline on a worker thread. On the UI thread it clears
 * gsmTaskRunning and shows the cell's position, text, id and selected flag.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class GsmCellIdSearchTask extends AsyncTask {
	public GsmCellIdSearchTask(SiteMapOffline siteMapOffline) {
		offlineMap = siteMapOffline;
	}
	final SiteMapOffline offlineMap;
	protected final Object doInBackground(Object... params) {
		// execute must be given a CellSite[]; only its first element is used.
		CellSite cellSite = ((CellSite[])params)[0];
		cellSite = this.offlineMap.locateGsmCell(cellSite);
		return cellSite;
	}

	/**
	 * Unlike GsmServingCellTask, this shows the result without the latitude check and does not replace
	 * currentCell.
	 */
	protected final void onPostExecute(Object result)
	{
		CellSite cellSite = (CellSite)result;
		offlineMap.gsmTaskRunning = false;
		offlineMap.showCellSearchResult(cellSite.lon, cellSite.lat, cellSite.toString(),
				cellSite.cellId, cellSite.selected);
	}




}
