/*
 * Runs the activity's runCellScan on a background thread and clears cellScanRunning on the UI
 * thread once it returns; the empty result string is not used.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class CellSearchTask extends AsyncTask<Object, Object, String> {
    final SiteMapOffline activity;

    public CellSearchTask(SiteMapOffline activity) {
        this.activity = activity;
    }

    protected String doInBackground(Object... params) {
        this.activity.runCellScan();
        return "";
    }

    protected void onPostExecute(String result) {
        this.activity.cellScanRunning = false;
    }

    protected void onProgressUpdate(Object... values) {
    }
}
