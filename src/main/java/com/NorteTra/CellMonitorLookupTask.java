/*
 * Runs the helper's cell monitor lookup on a worker thread for the first key passed to execute,
 * using the application context. The text is reported to SiteMap on the UI thread.
 */
package com.NorteTra;

import android.os.AsyncTask;

/**
 * Looks up the cell monitor text for one cell key off the UI thread.
 */
final class CellMonitorLookupTask extends AsyncTask<String, Integer, Object> {
	final SiteMap siteMap;
	public CellMonitorLookupTask(final SiteMap siteMap) {
		super();
		this.siteMap = siteMap;
	}

	protected final Object doInBackground(final String[] params) {
		// Only params[0] is used, so execute must be given at least one key.
		return siteMap.helper.lookupCellMonitor(params[0], siteMap.getApplicationContext());
		
	}

	protected final void onPostExecute(final Object result) {
		String monitorInfo = (String) result;
		// The flag is cleared even on a null result so that another lookup can start. Only a
		// non-null result updates the text.
		siteMap.monitorLookupRunning = false;
		if (monitorInfo != null) siteMap.showMonitorAlarm(monitorInfo,true);
		}
}
