/*
 * Fills in positions for a list of neighbouring cells in the background, then the activity stores,
 * draws and refreshes them. When getPointFromDb is set, each site is looked up in the database,
 * and a site still above latitude 90 is then looked up in history.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class LayerLoadTask extends AsyncTask<ArrayList<CellSite>, Object, ArrayList<CellSite>> {
    final SiteMapOffline activity;

    public LayerLoadTask(SiteMapOffline activity) {
        this.activity = activity;
    }

    protected ArrayList<CellSite> doInBackground(ArrayList<CellSite>... params) {
        ArrayList<CellSite> sites = params[0];
        for (int i = 0; i < sites.size(); i++) {
            CellSite site = sites.get(i);
            if (activity.getPointFromDb) {
                site = activity.cellInfoStore.lookupGsmCellInDb(site, activity.getApplicationContext());
                if (site.lat > 90.0d) {
                    site = activity.cellInfoStore.loadGsmHistory(site, activity.getApplicationContext());
                }
            }
            // A site still unlocated goes through fixGsmSite only while currentSpeed, in m/s, is
            // below 15, which is 54 km/h.
            if (activity.currentSpeed < 15.0f && site.lat > 90.0d) {
                site = activity.fixGsmSite(site);
            }
            // The list is updated in place and returned, so the object passed in holds the same
            // results.
            sites.set(i, site);
        }
        return sites;
    }

    protected void onPostExecute(ArrayList<CellSite> neighbors) {
        activity.neighborCells = neighbors;
        activity.neighborTaskRunning = false;
        activity.drawNeighborCells();
        activity.refreshLayers();
    }

    protected void onProgressUpdate(Object... values) {
    }
}
