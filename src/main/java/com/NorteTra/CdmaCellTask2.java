/*
 * Looks up a CDMA cell's position on a background thread. When a position is found, it moves the
 * map there and uses the address as the cell's label. The result, located or not, is then shown as
 * a search hit keyed by cellKey, with cached as the last flag.
 */
package com.NorteTra;

import android.content.Context;
import android.os.AsyncTask;

/**
 * [类名简写]: cdma基站信息更新任务实例2
 */
final class CdmaCellTask2 extends AsyncTask
{
	// 业务变量
	final SitemapBaiduMap map;
	Context context;

	// 类构造器
	public CdmaCellTask2(SitemapBaiduMap map, Context ctx)
	{
		super();
		this.map = map;
		this.context = ctx;
	}

	@Override
	protected final Object doInBackground(final Object[] params)
	{
		CdmaCellInfo cdmaCell = ((CdmaCellInfo[]) params)[0];
		// Same lookup as CdmaLocateTask, but the result is shown as a search hit instead of
		// becoming currentCdmaCell.
		cdmaCell = this.map.appHelper.fixCdmaCell(cdmaCell, this.map.deviceId);
		// An unset latitude is Double.MAX_VALUE, so this test fails for a cell with no position.
		if (cdmaCell.latitude <= 90.0D) 
		{
			SitemapBaiduMap.moveMapTo(this.map, cdmaCell.longitude, cdmaCell.latitude);
			cdmaCell.cellLabel = this.map.appHelper.getBaiduAddress(cdmaCell.latitude, cdmaCell.longitude, this.map.mapOffset.latOffset, this.map.mapOffset.lonOffset);
		}
		return cdmaCell;
	}

	@Override
	protected final void onPostExecute(final Object result) 
	{
		final CdmaCellInfo cell = (CdmaCellInfo) result;
		// The running flag is cleared before the result is shown, whether or not a position was
		// found.
		this.map.cdmaNetTaskRunning = false;

		this.map.showSearchResult(cell.longitude, cell.latitude, cell.toString(), cell.cellKey, cell.cached);
	}
}
