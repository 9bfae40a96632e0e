/*
 * Resolves a CDMA cell through SiteMap's helper on a worker thread and, when possible, records the
 * target point and its distance from the GPS fix. On the UI thread it clears cdmaLoading and
 * passes the cell's position, text, key and cached flag to showSearchResult.
 */
package com.NorteTra;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Same lookup as CdmaCellLoadTask, but the result goes to the search-result view instead of the
 * serving-cell overlay.
 */
final class CdmaNetSearchTask extends AsyncTask {
  public CdmaNetSearchTask(SiteMap siteMap, Context context) {
     super();
     this.siteMap = siteMap;
     this.context = context;
  }
  final SiteMap siteMap;
  Context context;
  @Override
  protected final Object doInBackground(Object[] args) {
     // The first execute() argument must be a CdmaCellInfo[]; only its first element is used.
     CdmaCellInfo cellInfo = ((CdmaCellInfo[]) args)[0];
     CdmaCellInfo refined = this.siteMap.helper.fixCdmaCell(cellInfo, this.siteMap.deviceId);
     // with a valid cell position and a GPS fix, also work out the distance to the cell
     if (refined.latitude <= 90.0 && this.siteMap.gpsData.fixType != 0) {
        this.siteMap.setTargetPoint(refined.longitude, refined.latitude);
        // Argument order is the cell's longitude and latitude, then the GPS longitude and
        // latitude; the result is stored on the returned cell.
        refined.distance = this.siteMap.helper.distanceMeters(refined.longitude, refined.latitude, this.siteMap.gpsData.lon, this.siteMap.gpsData.lat);
     }
     return refined;
  }
  @Override
  protected final void onPostExecute(Object cdmaCellInfo) {
     CdmaCellInfo cellInfo = (CdmaCellInfo) cdmaCellInfo;
     // Cleared before the result is shown, so a new lookup can start once this one has delivered.
     this.siteMap.cdmaLoading = false;
     this.siteMap.showSearchResult(cellInfo.longitude, cellInfo.latitude, cellInfo.toString(), cellInfo.cellKey, cellInfo.cached);
  }
}
