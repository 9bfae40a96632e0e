/*
 * Runs one city search for a CDMA cell against the SiteMapOffline cell store on a worker thread,
 * passing the device id. The text result is then handed back on the UI thread.
 */
package com.NorteTra;

import android.os.AsyncTask;

/**
 * Searches CDMA cells by city off the UI thread.
 */
final class CdmaCitySearchTask extends AsyncTask<CdmaCellInfo, Object, String> {
    final SiteMapOffline activity;

    public CdmaCitySearchTask(SiteMapOffline activity) {
        this.activity = activity;
    }

    protected String doInBackground(CdmaCellInfo... params) {
        // Only the first argument is used, so execute must be given at least one cell.
        CdmaCellInfo query = params[0];
        return this.activity.cellInfoStore.searchCdmaByCity(query, this.activity.deviceId);
    }

    protected void onPostExecute(String result) {
        // The result is applied before the pending flag clears, and even when the search returned
        // null.
        this.activity.showCitySearchResult(result);
        this.activity.cdmaSearchPending = false;
    }
}
