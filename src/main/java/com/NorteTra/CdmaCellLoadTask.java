/*
 * Refines a CDMA serving cell off the UI thread and then publishes it on the SiteMap.
 * doInBackground asks the helper to fix the cell for this device. When the cell has a usable
 * latitude and GPS has a fix, it also sets the target point and stores the distance. onPostExecute
 * clears cdmaLoading, then either builds cdmaPoint and draws the cell, or sets cdmaPoint to null
 * and logs the miss.
 */
package com.NorteTra;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.maps.GeoPoint;

final class CdmaCellLoadTask extends AsyncTask {
  public CdmaCellLoadTask(SiteMap siteMap, Context context) {
     super();
     this.siteMap = siteMap;
     this.context = context;
  }
  final SiteMap siteMap;
  Context context;
  @Override
  protected final Object doInBackground(Object[] args) {
     CdmaCellInfo cellInfo = ((CdmaCellInfo[]) args)[0];
     CdmaCellInfo refined = this.siteMap.helper.fixCdmaCell(cellInfo, this.siteMap.deviceId);
     // with a valid cell position and a GPS fix, also work out the distance to the cell
     if (refined.latitude <= 90.0 && this.siteMap.gpsData.fixType != 0) {
        this.siteMap.setTargetPoint(refined.longitude, refined.latitude);
        refined.distance = this.siteMap.helper.distanceMeters(refined.longitude, refined.latitude, this.siteMap.gpsData.lon, this.siteMap.gpsData.lat);
     }
     return refined;
  }
  @Override
  protected final void onPostExecute(Object cdmaCellInfo) {
     CdmaCellInfo cellInfo = (CdmaCellInfo) cdmaCellInfo;
     this.siteMap.cdmaLoading = false;
     // A latitude above 90 marks a cell with no position; the cell is stored in both branches, so
     // cdmaCellData always holds the latest lookup.
     if (cellInfo.latitude <= 90.0) {
        this.siteMap.cdmaCellData = cellInfo;
        // GeoPoint takes latitude first, in integer microdegrees, so 31.5 degrees becomes
        // 31500000; the cast drops any fraction.
        this.siteMap.cdmaPoint = new GeoPoint((int) (this.siteMap.cdmaCellData.latitude * 1E6), (int) (this.siteMap.cdmaCellData.longitude * 1E6));
        this.siteMap.drawCdmaServiceCell();
     } else {
        this.siteMap.cdmaCellData = cellInfo;
        this.siteMap.cdmaPoint = null;
        AppLog.logMessage("E: CurrentCDMACell is null");
     }
  }
}
