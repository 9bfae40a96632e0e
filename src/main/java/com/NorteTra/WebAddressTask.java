/*
 * Pings owner.pingUrl in the background, reading the field when the task runs rather than taking a
 * parameter. On the UI thread it clears pingRunning and shows the returned string in pingInfoView.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class WebAddressTask extends AsyncTask {

	final CellInfoText owner;

	public WebAddressTask(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		return SiteMapHelper.pingHost(this.owner.pingUrl);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		this.owner.pingRunning = false;
		this.owner.pingInfoView.setText(((String)result));
	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		
	}
}
