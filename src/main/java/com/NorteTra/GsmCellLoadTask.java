/*
 * Refines a GSM serving cell through SiteMap.refineCell off the UI thread, then stores it in
 * gsmCell. A latitude of at most 90 gives a gsmPoint and a redraw; any other value sets gsmPoint
 * to null and logs.
 */
package com.NorteTra;

import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;

final class GsmCellLoadTask extends AsyncTask {
  public GsmCellLoadTask(SiteMap siteMap) {
     super();
     this.siteMap = siteMap;
  }
   final SiteMap siteMap;
   @Override
  protected final Object doInBackground(Object[] args) {
	   CellSite cellSiteToFix = ((CellSite[])args)[0];
	   return this.siteMap.refineCell(cellSiteToFix);
  }
  @Override
  protected final void onPostExecute(Object fixedCell) {
     CellSite cell = (CellSite)fixedCell;
     this.siteMap.gsmLoading = false;
     boolean success = cell.lat <= 90.0;
     if (!success) {
        this.siteMap.gsmCell = cell;
        this.siteMap.gsmPoint = null;
        AppLog.logMessage("E: CurrentGSMCell is null");
     } else {
        this.siteMap.gsmCell = cell;
        // Degrees are scaled by 1E6 to GeoPoint's integer microdegrees, latitude first, so 22.25
        // becomes 22250000.
        this.siteMap.gsmPoint = new GeoPoint((int) (siteMap.gsmCell.lat * 1E6), (int) (siteMap.gsmCell.lon * 1E6));
        this.siteMap.drawGsmServiceCell();
     }
  }
}
