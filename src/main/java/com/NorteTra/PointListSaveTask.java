/*
 * Passes the ArrayList given to execute to SiteMapHelper.postCdmaSignal on a background thread,
 * then clears SiteMapHelper.cellGpsSent on the UI thread once that call returns.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class PointListSaveTask extends AsyncTask<ArrayList, Integer, Object> {

	final SiteMapHelper owner;

	public PointListSaveTask(SiteMapHelper helper) {
		this.owner = helper;
	}

	protected final Object doInBackground(ArrayList... params) {
		ArrayList nameValuePairs = params[0];
		SiteMapHelper.postCdmaSignal(nameValuePairs);
		return "";
	}

	protected final void onPostExecute(Object result) {
		SiteMapHelper.cellGpsSent = false;
	}

	protected final void onProgressUpdate(Integer... values) {
	}
}
