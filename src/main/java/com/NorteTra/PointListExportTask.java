package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Runs SiteMapHelper's export step off the UI thread; only the first list passed to execute is
 * used.
 */
final class PointListExportTask extends AsyncTask<ArrayList, Integer, Object> {

	final SiteMapHelper main;

	public PointListExportTask(SiteMapHelper paramSiteMapHelper) {
		this.main = paramSiteMapHelper;
	}

	protected final Object doInBackground(ArrayList... paramVarArgs) {
		ArrayList localObject = paramVarArgs[0];
		SiteMapHelper.postGsmSignal((ArrayList) localObject);
		return "";
	}

	/**
	 * Runs on the UI thread once the export ends and clears cellGpsSent; the "" result is ignored.
	 */
	protected final void onPostExecute(Object paramObject) {
		SiteMapHelper.cellGpsSent = false;
	}

	protected final void onProgressUpdate(Integer... paramVarArgs) {
	}
}
