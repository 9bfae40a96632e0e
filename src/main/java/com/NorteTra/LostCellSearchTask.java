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
	protected final Object doInBackground(Object[] paramArrayOfParams) 
	{
		// Expects one ArrayList argument; only the first element is saved.
		ArrayList list = (ArrayList) paramArrayOfParams[0];
		SiteMapHelper.postCellNotFound(list);
		return "";
	}

	@Override
	protected final void onPostExecute(Object paramObject)
	{
		// Static flag, so it is shared by every helper instance.
		SiteMapHelper.searchStarted = false;
	}

	@Override
	protected final void onProgressUpdate(Object[] paramObject)
	{

	}
}
