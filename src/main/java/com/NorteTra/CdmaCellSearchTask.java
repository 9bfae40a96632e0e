package com.NorteTra;

import android.os.AsyncTask;

/**
 * [类描述]: CDMA基站搜索
 */
final class CdmaCellSearchTask extends AsyncTask
{
	final SitemapBaiduMap map;

	public CdmaCellSearchTask(SitemapBaiduMap map) 
	{
		super();
		this.map = map;
	}

	@Override
	protected final Object doInBackground(Object[] params)
	{
		CdmaCellInfo cdmaCell = ((CdmaCellInfo[])params)[0];
		// Runs the network query off the UI thread; the returned text goes straight to
		// showCityResult.
		return this.map.appHelper.searchCdmaByCity(cdmaCell, this.map.deviceId);
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		SitemapBaiduMap.showCityResult(this.map, (String) result);
		// Cleared after the result is shown, never on cancel.
		this.map.cdmaSearchRunning = false;
	}
}
