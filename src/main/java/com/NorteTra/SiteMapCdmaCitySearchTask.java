/*
 * Runs a CDMA city lookup through siteMap.helper on a background thread, then, back on the UI
 * thread, passes the returned string to siteMap.showCityResult and clears
 * siteMap.cdmaCitySearchRunning.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class SiteMapCdmaCitySearchTask extends AsyncTask<CdmaCellInfo, Integer, Object> {
	final SiteMap siteMap;
	public SiteMapCdmaCitySearchTask(final SiteMap siteMap) {
		super();
		this.siteMap = siteMap;
	}

	/**
	 * Looks up the CDMA cell by city for the current carrier off the UI thread.
	 */
	protected final Object doInBackground(final CdmaCellInfo[] cdmaCell) {
		return siteMap.helper.searchCdmaByCity(cdmaCell[0], siteMap.deviceId);
	}

	protected final void onPostExecute(final Object result) {
		siteMap.showCityResult((String) result);
		// The busy flag is cleared only after the result has been shown.
		siteMap.cdmaCitySearchRunning = false;
	}
}
