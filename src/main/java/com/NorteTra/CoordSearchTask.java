package com.NorteTra;

import android.os.AsyncTask;
import android.view.View;

/**
 * [类描述]: 坐标搜索（根据经纬度坐标）
 */
final class CoordSearchTask extends AsyncTask {

	final SitemapBaiduMap map;

	public CoordSearchTask(SitemapBaiduMap map) {
		super();
		this.map = map;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		// Both the map move and the address come from searchLon/searchLat, read on the
		// background thread.
		SitemapBaiduMap.moveMapTo(this.map, this.map.searchLon, this.map.searchLat);
		return this.map.appHelper.getBaiduAddress(this.map.searchLat, this.map.searchLon, this.map.mapOffset.latOffset, this.map.mapOffset.lonOffset);
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final String address = (String) result;
		// The flag and progress bar are reset before the result is shown.
		this.map.coordSearchRunning = false;
		this.map.progressBar.setVisibility(View.GONE);
		this.map.showSearchResult(this.map.searchLon, this.map.searchLat, address, "searchLonLat", false);
	}
}
