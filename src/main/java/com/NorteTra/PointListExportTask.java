/*
 * Passes the ArrayList given to execute to SiteMapHelper.postGsmSignal on a background thread,
 * then clears SiteMapHelper.cellGpsSent on the UI thread once that call returns.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class PointListExportTask extends AsyncTask<ArrayList, Integer, Object> {

	final SiteMapHelper owner;

	public PointListExportTask(SiteMapHelper helper) {
		this.owner = helper;
	}

	protected final Object doInBackground(ArrayList... params) {
		ArrayList nameValuePairs = params[0];
		SiteMapHelper.postGsmSignal(nameValuePairs);
		return "";
	}

	protected final void onPostExecute(Object result) {
		SiteMapHelper.cellGpsSent = false;
	}

	protected final void onProgressUpdate(Integer... values) {
	}
}
