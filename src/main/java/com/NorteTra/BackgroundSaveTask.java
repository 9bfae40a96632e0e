/*
 * Posts one info string through SiteMapHelper on a background thread, then clears the shared
 * sendTaskStarted flag on the UI thread once that finishes.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class BackgroundSaveTask extends AsyncTask<String, Object, Object> {

	private final SiteMapHelper mapHelper;

	public BackgroundSaveTask(SiteMapHelper siteMapHelper) {
		super();
		this.mapHelper = siteMapHelper;
	}

	@Override
	protected Object doInBackground(String... params) {
		// Only the first argument is used, so calling execute with no strings throws.
		String info = params[0];
		SiteMapHelper.postNeighborSysInfo(info);
		return (" ");
	}

	@Override
	protected void onPostExecute(Object result) {
		SiteMapHelper.sendTaskStarted = false;
	}

	@Override
	protected void onProgressUpdate(Object... values) {

	}

}
