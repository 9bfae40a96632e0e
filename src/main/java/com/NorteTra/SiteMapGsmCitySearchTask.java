/*
 * Runs SiteMapHelper.searchGsmCellByCity on a background thread, then on the UI thread passes its
 * string to siteMap.showCityResult and clears siteMap.gsmCitySearchRunning.
 */
package com.NorteTra;

import android.os.AsyncTask;

/**
 * Searches GSM cells by city in the background and shows the returned text as a multi-cell result.
 */
final class SiteMapGsmCitySearchTask extends AsyncTask {
  public SiteMapGsmCitySearchTask(SiteMap siteMap) {
     super();
     this.siteMap = siteMap;
  }
  final SiteMap siteMap;
  @Override
  protected final Object doInBackground(Object[] args) {
     // The cast works only when execute was given a CellSite[] array, and only its first element
     // is used.
     CellSite cellSite = ((CellSite[])args)[0];
     return SiteMapHelper.searchGsmCellByCity(cellSite, this.siteMap.deviceId);
  }
  @Override
  protected final void onPostExecute(Object result) {
     // gsmCitySearchRunning is cleared only after the result is shown.
     this.siteMap.showCityResult((String) result);
     this.siteMap.gsmCitySearchRunning = false;
  }
}
