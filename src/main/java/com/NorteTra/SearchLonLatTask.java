package com.NorteTra;

import android.os.AsyncTask;

import com.NorteTra.maps.control.MapControl;

/**
 * Looks up an address for a typed coordinate, with maxCellAge as the longitude and minCellAge as
 * the latitude.
 */
final class SearchLonLatTask extends AsyncTask<String, Object, String> {
    final SiteMapOffline activity;

    public SearchLonLatTask(SiteMapOffline activity) {
        this.activity = activity;
    }

    protected String doInBackground(String... params) {
        this.activity.prepareSearch(this.activity.maxCellAge, this.activity.minCellAge);
        // getAddressFromCoords takes latitude first, unlike prepareSearch.
        return this.activity.cellInfoStore.getAddressFromCoords(this.activity.minCellAge.doubleValue(), this.activity.maxCellAge.doubleValue(), this.activity.mapOffset.latOffset, this.activity.mapOffset.lonOffset);
    }

    protected void onPostExecute(String resultString) {
        this.activity.historyEnabled2 = false;
        // 8 is View.GONE, which hides the progress indicator.
        MapControl.setProgressVisibility(8);
        this.activity.showCellSearchResult(this.activity.maxCellAge, this.activity.minCellAge, resultString, "searchLonLat", false);
    }
}
