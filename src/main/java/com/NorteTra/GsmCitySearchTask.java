/*
 * Runs the offline map's by-city GSM search on a worker thread, then hands the text result back to
 * the map on the UI thread.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class GsmCitySearchTask extends AsyncTask {
	public GsmCitySearchTask(SiteMapOffline siteMapOffline) {
		offlineMap = siteMapOffline; }
	final SiteMapOffline offlineMap;
	/**
	 * Takes one CellSite and reads only the first element of params. The search runs off the UI
	 * thread.
	 */
	protected final Object doInBackground(Object... params) {
		// The cast is on the array itself, so the caller must pass a CellSite[] rather than a
		// loose CellSite.
		CellSite query = ((CellSite[])params)[0];
		return offlineMap.cellInfoStore.searchGsmCellByCity(query, offlineMap.deviceId);
	}
	protected final void onPostExecute(Object result)
	{
		// The search result is shown, and then gsmSearchPending is cleared.
		offlineMap.showCitySearchResult((String)result);
		offlineMap.gsmSearchPending = false;
	}

}
