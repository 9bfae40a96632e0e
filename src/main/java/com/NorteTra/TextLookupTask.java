package com.NorteTra;

import android.os.AsyncTask;

final class TextLookupTask extends AsyncTask {
	final SitemapBaiduMap map;
	public TextLookupTask(SitemapBaiduMap activity) {
		map = activity;
	}
	/**
	 * Expects one String argument, which is the text to look up in the cell monitor.
	 */
	protected Object doInBackground(Object... params) {
		String key = ((String[])params)[0];
		return map.appHelper.lookupCellMonitor(key, map.getApplicationContext());
    }
    /**
     * textLookupRunning is cleared whatever the result, and a null lookup result sends no
     * notification.
     */
    protected void onPostExecute(Object result) {
    	map.textLookupRunning = false;
    	String txtFromMonitor = (String) result;
    	if (txtFromMonitor != null) {
    		map.notifyCellEvent(txtFromMonitor, true);
    	}
	}
}
