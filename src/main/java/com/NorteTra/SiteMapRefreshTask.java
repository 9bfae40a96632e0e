package com.NorteTra;

import android.os.AsyncTask;

/**
 * Fetches cell sites off the UI thread. sitesRefreshRunning is cleared when the fetch ends so that another
 * refresh can start.
 */
final class SiteMapRefreshTask extends AsyncTask {
	final SiteMap siteMap;
	public SiteMapRefreshTask (final SiteMap siteMap) {
		super();
		this.siteMap = siteMap;
	}

	protected final Object doInBackground(final Object[] params) {
		siteMap.fetchCellSites();
		return "";
	}

	protected final void onPostExecute(final Object result) {
		siteMap.sitesRefreshRunning = false;
	}

	protected final void onProgressUpdate(final Object[] params) {}
}
