/*
 * Shows a CDMA cell whose coordinates are already set, without calling fixCdmaCell: in the
 * background it recentres the map and takes the address as the cell's label. Only a located cell
 * then becomes currentCdmaCell with a new cdmaCellPoint; otherwise the current cell stays
 * unchanged. This task triggers no display refresh.
 */
package com.NorteTra;

import android.os.AsyncTask;

import com.baidu.platform.comapi.basestruct.GeoPoint;

final class LocationLookupTask extends AsyncTask {

	final SitemapBaiduMap map;

	public LocationLookupTask(SitemapBaiduMap map) {
		super();
		this.map = map;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		CdmaCellInfo cdmaCell = ((CdmaCellInfo[]) params)[0];
		if (cdmaCell.latitude <= 90.0D) {
			SitemapBaiduMap.moveMapTo(this.map, cdmaCell.longitude, cdmaCell.latitude);
			cdmaCell.cellLabel = this.map.appHelper.getBaiduAddress(cdmaCell.latitude, cdmaCell.longitude, this.map.mapOffset.latOffset, this.map.mapOffset.lonOffset);
		}
		return cdmaCell;
	}

	@Override
	protected final void onPostExecute(final Object result) 
	{
		final CdmaCellInfo cell = (CdmaCellInfo) result;
		this.map.locationLookupRunning = false;
		if (cell.latitude <= 90.0D) {
			this.map.currentCdmaCell = cell;
			this.map.cdmaCellPoint = new GeoPoint((int) (this.map.currentCdmaCell.latitude * 1E6D), (int) (this.map.currentCdmaCell.longitude * 1E6D));
		}
	}

}
