package com.NorteTra;

import android.content.Context;
import android.os.AsyncTask;

/**
 * params[0] must be a String request. The fetched string goes to applyServerInfo on the UI
 * thread.
 */
final class ServerInfoTask extends AsyncTask {

	final SiteMapHelper helper;

	public ServerInfoTask(final SiteMapHelper helper, final Context context) {
		super();
		this.helper = helper;
		this.context = context;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		String request = (String) params[0];
		return SiteMapHelper.fetchServerInfo(request);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// Cleared before the result is applied, so another lookup may start afterwards.
		SiteMapHelper.serverInfoTaskStarted = false;
		SiteMapHelper.applyServerInfo(((String)result), this.context);
	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		
	}

	private Context context;
}
