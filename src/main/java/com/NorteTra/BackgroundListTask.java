package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Runs SiteMapHelper.postGsmCellNotFromLbs off the UI thread on the first ArrayList argument.
 */
final class BackgroundListTask extends AsyncTask
{

	public BackgroundListTask(SiteMapHelper sitemaphelper)
	{
		super();
		owner = sitemaphelper;
	}

	protected final Object doInBackground(Object aobj[])
	{
		ArrayList simples = (ArrayList) aobj[0];
		SiteMapHelper.postGsmCellNotFromLbs(simples);
		return "";
	}

	protected final void onPostExecute(Object obj)
	{
		// Clears the static flag so a new search can start. This happens only on normal
		// completion.
		SiteMapHelper.gsmSearchStarted = false;
	}

	protected final void onProgressUpdate(Object aobj[])
	{
	}

	final SiteMapHelper owner;
}
