/*
 * Searches around the coordinates in searchLon and searchLat on a worker thread: it fetches nearby
 * sites and resolves an address, then hides the progress bar, clears coordSearchRunning and shows
 * the result.
 */
package com.NorteTra;

import android.os.AsyncTask;
import android.view.View;

final class SearchLocationTask extends AsyncTask<Object, Integer, Object> {
	final SiteMap siteMap;
	public SearchLocationTask (final SiteMap siteMap) {
		super();
		this.siteMap = siteMap;
	}

	protected final Object doInBackground(final Object[] params) {
		siteMap.fetchCellSites(siteMap.searchLon, siteMap.searchLat);
		return siteMap.helper.getAddressFromCoords(siteMap.searchLat, siteMap.searchLon, siteMap.offset.latOffset, siteMap.offset.lonOffset);
	}

	protected final void onPostExecute(final Object result) {
		String address = (String) result;
		siteMap.coordSearchRunning = false;
		siteMap.progressBar.setVisibility(View.GONE);
		siteMap.showSearchResult(siteMap.searchLon, siteMap.searchLat, address, "searchLonLat",false);
	}
}
