package com.NorteTra;

import android.os.AsyncTask;

/**
 * [类名简写]: GSM基站信息搜索任务实例
 */
final class GsmCellSearchTask extends AsyncTask {

	// 业务变量
	final SitemapBaiduMap owner;

	// 类构造器
	public GsmCellSearchTask(SitemapBaiduMap activity) {
		super();
		this.owner = activity;
	}

	@Override
	protected final Object doInBackground(final Object[] params) 
	{
		final CellSite cell = ((CellSite[]) params)[0];
		// Static lookup keyed by the device id, run on the background thread.
		return SiteMapHelper.searchGsmCellByCity(cell, this.owner.deviceId);
	}

	@Override
	protected final void onPostExecute(final Object result) 
	{
		SitemapBaiduMap.showCityResult(this.owner, (String) result);
		// gsmSearchRunning is cleared only after the result is shown, not on cancel.
		this.owner.gsmSearchRunning = false;
	}
}
