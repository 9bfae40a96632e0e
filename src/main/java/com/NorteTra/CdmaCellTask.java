package com.NorteTra;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Resolves the position and address of a CDMA cell off the UI thread.
 */
final class CdmaCellTask extends AsyncTask<CdmaCellInfo, Object, CdmaCellInfo> {
    final SiteMapOffline activity;
    Context context;

    public CdmaCellTask(SiteMapOffline activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    protected CdmaCellInfo doInBackground(CdmaCellInfo... params) {
        CdmaCellInfo input = params[0];
        CdmaCellInfo result = this.activity.cellInfoStore.fixCdmaCell(input, this.activity.deviceId);
        // Addresses are looked up only for located cells and only when mapOffset.rowCount is nonzero.
        if (result.latitude <= 90.0d && this.activity.mapOffset.rowCount != 0) {
            this.activity.lookupMapOffset(result.longitude, result.latitude);
            result.address = this.activity.cellInfoStore.getAddressFromCoords(result.latitude, result.longitude, this.activity.mapOffset.latOffset, this.activity.mapOffset.lonOffset);
        }
        return result;
    }

    /**
     * The result always replaces cdmaCell, but onCdmaReady runs only when it has a position;
     * otherwise the miss is logged.
     */
    protected void onPostExecute(CdmaCellInfo result) {
        this.activity.cdmaTaskRunning = false;
        if (result.latitude <= 90.0d) {
            this.activity.cdmaCell = result;
            this.activity.onCdmaReady();
            return;
        }
        this.activity.cdmaCell = result;
        this.activity.logger.logMessage("E BP: CurrentCDMACell is null");
    }
}
