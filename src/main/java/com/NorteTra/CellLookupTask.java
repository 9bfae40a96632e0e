/*
 * Runs runCellLookup on a background thread and clears cellLookupStarted once it returns; the
 * empty-string result and the progress hook carry nothing.
 */
package com.NorteTra;

import android.os.AsyncTask;

/**
 * [类描述]: 基站查找
 */
final class CellLookupTask extends AsyncTask {

	final SitemapBaiduMap map;

	public CellLookupTask(SitemapBaiduMap map) {
		super();
		this.map = map;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {

		SitemapBaiduMap.runCellLookup(this.map);

		return "";
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.map.cellLookupStarted = false;
	}

	@Override
	protected final void onProgressUpdate(final Object[] progress) {

	}
}
