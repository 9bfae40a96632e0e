package com.NorteTra;

import android.os.AsyncTask;

final class CdmaCitySearchTask extends AsyncTask<CdmaCellInfo, Integer, Object> {
	final SiteMap siteMap;
	public CdmaCitySearchTask(final SiteMap siteMap) {
		super();
		this.siteMap = siteMap;
	}

	/**
	 * Looks up the CDMA cell by city for the current carrier off the UI thread.
	 */
	protected final Object doInBackground(final CdmaCellInfo[] cdmaCell) {
		CdmaCellInfo currentCell = (CdmaCellInfo)cdmaCell[0];
		return siteMap.helper.searchCdmaByCity(currentCell, siteMap.deviceId);
	}

	protected final void onPostExecute(final Object result) {
		String address = (String)result;
		siteMap.showCityResult(address);
		// The busy flag is cleared only after the address has been shown.
		siteMap.cdmaCitySearchRunning = false;
	}
}
