/*
 * Adds an address to a CDMA cell in the background and gives the cell back to the activity.
 * onPostExecute clears cdmaUploadStarted every time but replaces cdmaCell only when the latitude
 * is 90 or less, so an unlocated result leaves the current cell in place.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class LocationUpdateTask extends AsyncTask<CdmaCellInfo, Object, CdmaCellInfo> {
    final SiteMapOffline activity;

    public LocationUpdateTask(SiteMapOffline activity) {
        this.activity = activity;
    }

    protected CdmaCellInfo doInBackground(CdmaCellInfo... params) {
        CdmaCellInfo result = params[0];
        // Addresses are looked up only for located cells and only when mapOffset.rowCount is nonzero.
        if (result.latitude <= 90.0d && this.activity.mapOffset.rowCount != 0) {
            this.activity.lookupMapOffset(result.longitude, result.latitude);
            result.address = this.activity.cellInfoStore.getAddressFromCoords(result.latitude, result.longitude, this.activity.mapOffset.latOffset, this.activity.mapOffset.lonOffset);
        }
        return result;
    }

    protected void onPostExecute(CdmaCellInfo result) {
        this.activity.cdmaUploadStarted = false;
        if (result.latitude <= 90.0d) {
            this.activity.cdmaCell = result;
        }
    }
}
