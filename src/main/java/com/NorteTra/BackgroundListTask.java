/*
 * Clears the static SiteMapHelper.gsmSearchStarted flag on the UI thread once the background post
 * has returned.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Runs SiteMapHelper.postGsmCellNotFromLbs off the UI thread on the first ArrayList argument.
 */
final class BackgroundListTask extends AsyncTask
{

	public BackgroundListTask(SiteMapHelper helper)
	{
		super();
		owner = helper;
	}

	protected final Object doInBackground(Object params[])
	{
		// execute must pass an ArrayList as its first argument; calling it with no argument throws
		// ArrayIndexOutOfBoundsException on the worker thread.
		ArrayList nameValuePairs = (ArrayList) params[0];
		SiteMapHelper.postGsmCellNotFromLbs(nameValuePairs);
		return "";
	}

	protected final void onPostExecute(Object result)
	{
		// A cancelled task runs onCancelled instead of this method, so the flag then stays set.
		SiteMapHelper.gsmSearchStarted = false;
	}

	protected final void onProgressUpdate(Object values[])
	{
	}

	final SiteMapHelper owner;
}
