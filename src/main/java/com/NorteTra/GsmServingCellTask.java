/*
 * Locates the serving GSM cell for the offline map off the UI thread, then clears gsmTaskRunning
 * on the UI thread and adopts the cell only when it has a real position.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class GsmServingCellTask extends AsyncTask { 
	public GsmServingCellTask(SiteMapOffline siteMapOffline) {
		offlineMap = siteMapOffline;
	}
	final SiteMapOffline offlineMap;
	protected final Object doInBackground(Object... params) { 
		CellSite cellSite = ((CellSite[])params)[0];
		// locateGsmCell returns the cell to keep; a latitude above 90, say 91.0, makes
		// onPostExecute leave currentCell as it was.
		cellSite = offlineMap.locateGsmCell(cellSite);
		return cellSite;
	}
	
	protected final void onPostExecute(Object result)
	{
		CellSite cellSite = (CellSite)result;
		// Cleared whatever the result is.
		offlineMap.gsmTaskRunning = false;
		// Only a result with a latitude of at most 90 replaces currentCell and triggers a redraw.
		// Otherwise the map stays unchanged.
		if (cellSite.lat <= 90.0) {
			offlineMap.currentCell = cellSite;
			offlineMap.refreshAll();
		}
	}

}
