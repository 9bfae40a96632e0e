/*
 * Runs SiteMapHelper.postCdmaCellNotFromJuhe on the first list passed to execute. Afterwards, on
 * the UI thread, it clears the shared static cdmaSearchStarted flag.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Runs postCdmaCellNotFromJuhe off the UI thread and publishes no progress.
 */
final class CellListLoadTask
	extends AsyncTask<ArrayList, Integer, String>
{
	final SiteMapHelper owner;
	
	public CellListLoadTask(SiteMapHelper parent)
	{
		owner = parent;
	}
	
	@Override
	protected final String doInBackground(ArrayList... params)
	{
		ArrayList nameValuePairs = params[0];
		SiteMapHelper.postCdmaCellNotFromJuhe(nameValuePairs);
		return "";
	}
	
	@Override
	protected final void onProgressUpdate(Integer... values)
	{
	
	}
	
	@Override
	protected final void onPostExecute(String result)
	{
		// Cleared only after the background call returns normally; if that call throws,
		// onPostExecute does not run.
		SiteMapHelper.cdmaSearchStarted = false;
	}
}
