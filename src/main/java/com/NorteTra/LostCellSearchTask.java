/*
 * Sends a list of name-value pairs for a cell that was not found through
 * SiteMapHelper.postCellNotFound on a worker thread, then clears the shared searchStarted flag.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class LostCellSearchTask extends AsyncTask {

	final SiteMapHelper owner;

	public LostCellSearchTask(SiteMapHelper helper) {
		super();
		this.owner = helper;
	}

	@Override
	protected final Object doInBackground(Object[] params) 
	{
		// Expects one ArrayList argument; only the first element is saved.
		ArrayList nameValuePairs = (ArrayList) params[0];
		// This runs on the worker thread, so the post does not block the UI.
		SiteMapHelper.postCellNotFound(nameValuePairs);
		// onPostExecute does not read this return value.
		return "";
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		// Static flag, so it is shared by every helper instance.
		SiteMapHelper.searchStarted = false;
	}

	@Override
	protected final void onProgressUpdate(Object[] values)
	{

	}
}
