package com.NorteTra;

import android.os.AsyncTask;
import android.view.View;

import com.NorteTra.maps.control.MapControl;

/**
 * Looks up an address for a typed coordinate, with searchLon as the longitude and searchLat as
 * the latitude.
 */
final class SearchLonLatTask extends AsyncTask<String, Object, String> {
    final SiteMapOffline activity;

    public SearchLonLatTask(SiteMapOffline activity) {
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        this.activity.lookupMapOffset(this.activity.searchLon, this.activity.searchLat);
        // getAddressFromCoords takes latitude first, unlike lookupMapOffset.
        return this.activity.cellInfoStore.getAddressFromCoords(this.activity.searchLat.doubleValue(), this.activity.searchLon.doubleValue(), this.activity.mapOffset.latOffset, this.activity.mapOffset.lonOffset);
    }

    protected void onPostExecute(String resultString) {
        this.activity.lonLatSearchRunning = false;
        MapControl.setProgressVisibility(View.GONE);
        this.activity.showCellSearchResult(this.activity.searchLon, this.activity.searchLat, resultString, "searchLonLat", false);
    }
}
