/*
 * Locates a GSM cell through locateGsmCell on a background thread, then clears gsmNetTaskRunning
 * and shows the cell as a search hit keyed by its cellId, with selected as the last flag.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class GsmCellTask extends AsyncTask {

	final SitemapBaiduMap map;

	public GsmCellTask(SitemapBaiduMap map) {
		super();
		this.map = map;
	}

	@Override
	protected final Object doInBackground(final Object[] params) 
	{
		final CellSite cell = ((CellSite[]) params)[0];
		return SitemapBaiduMap.locateGsmCell(this.map, cell);
	}

	@Override
	protected final void onPostExecute(final Object result) 
	{
		final CellSite cell = (CellSite) result;
		this.map.gsmNetTaskRunning = false;

		this.map.showSearchResult(cell.lon, cell.lat, cell.toString(), cell.cellId, cell.selected);
	}
}
