/*
 * Looks up the id in params[0] with SiteMapHelper.lookupCellMonitor on a background thread. It
 * then clears stationQueryRunning and passes a non-null result to handleSearchResult; a null
 * result is dropped.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class StationQueryTask extends AsyncTask<String, Object, String> {
    final SiteMapOffline activity;

    public StationQueryTask(SiteMapOffline activity) {
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        String id = params[0];
        return SiteMapHelper.lookupCellMonitor(id, activity.getApplicationContext());
    }

    protected void onPostExecute(String resultString) {
        activity.stationQueryRunning = false;
        if (resultString != null) {
            activity.handleSearchResult(resultString, true);
        }
    }
}
