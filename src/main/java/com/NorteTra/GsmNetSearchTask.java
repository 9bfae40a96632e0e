/*
 * Looks up one cell through SiteMap.refineCell off the UI thread, then passes the refined cell's
 * position, text, id and selected flag to showSearchResult on the UI thread.
 */
package com.NorteTra;

import android.os.AsyncTask;

/**
 * Resolves a GSM cell in the background and sends it to the search-result view, with no overlay
 * drawn.
 */
final class GsmNetSearchTask extends AsyncTask {
  public GsmNetSearchTask(SiteMap siteMap) {
     super();
     this.siteMap = siteMap;
  }
  final SiteMap siteMap;
  @Override
  protected final Object doInBackground(Object[] args) {
     // Only the first element is used, and the caller must pass a CellSite[] so this cast
     // succeeds.
     CellSite cellSite = ((CellSite[])args)[0];
     return this.siteMap.refineCell(cellSite);
  }
  @Override
  protected final void onPostExecute(Object result) {
     CellSite cell = (CellSite) result;
     // Clears gsmLoading before showing the result, even when the lookup failed.
     this.siteMap.gsmLoading = false;
     this.siteMap.showSearchResult(cell.lon, cell.lat, cell.toString(), cell.cellId, cell.selected);
  }
}
