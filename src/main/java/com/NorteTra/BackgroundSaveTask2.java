package com.NorteTra;

import android.os.AsyncTask;

/**
 * Saves a message in the background and clears the global pushTaskStarted flag when the save
 * completes.
 */
final class BackgroundSaveTask2 extends AsyncTask {
	public BackgroundSaveTask2(SiteMapHelper helper) {
		super();
		this.owner = helper;
	}

	final SiteMapHelper owner;

	@Override
	protected final Object doInBackground(Object[] params) {
		// Only the first string passed to execute() is saved.
		String message = (String) params[0];
		SiteMapHelper.postSigChangeInfo(message);
		// The return value is not used. onPostExecute only needs the call to complete.
		return " ";
	}

	@Override
	protected final void onPostExecute(Object result) {
		SiteMapHelper.pushTaskStarted = false;
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
	}
}
