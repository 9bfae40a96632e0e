/*
 * Posts CDMA name-value pairs on a background thread through postCdmaUpload. Once that call
 * returns, it clears the static cdmaInfoSent flag on the UI thread.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class ListSaveTask extends AsyncTask { 
	public ListSaveTask(SiteMapHelper siteMapHelper) {
		owner = siteMapHelper;
	}
	final SiteMapHelper owner;
	
	protected final Object doInBackground(Object... params) {
		ArrayList nameValuePairs = (ArrayList) params[0];
		SiteMapHelper.postCdmaUpload(nameValuePairs);
		return "";
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		SiteMapHelper.cdmaInfoSent = false;
	}

}
