/*
 * Resolves positions for a list of cells in the background and hands the finished list to the map
 * activity. Cells still lacking a position may be filled from the database, then from history,
 * then by estimation.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class PointProcessingTask2 extends AsyncTask {
	final SitemapBaiduMap map;
	public PointProcessingTask2(SitemapBaiduMap activity) {
		map = activity;
	}
	
	protected Object doInBackground(Object... params) {
		ArrayList<CellSite> cells = ((ArrayList<CellSite>[])params)[0];
		// prepareSites runs on the background thread before any cell is resolved.
		map.prepareSites();
		for (int i=0; i<cells.size(); i++) {
			CellSite cell = cells.get(i);
			// A latitude above 90 means the cell has no position yet, so history is tried only
			// after the database lookup fails.
			if (map.getPointFromDb) {
				cell = map.appHelper.lookupGsmCellInDb(cell, map.getApplicationContext());
				if (cell.lat>90) {
					cell = map.appHelper.loadGsmHistory(cell, map.getApplicationContext());
				}				
			}
			// A position is estimated only while speed is below 15 and the cell still has
			// no position.
			if (map.speed<15 && cell.lat>90) {
				cell = map.fixCellPosition(cell);
			}
			// The list passed in is updated in place and becomes the activity's siteList.
			cells.set(i, cell);
		}		
		return cells;
	}
    protected void onProgressUpdate(Object... progress) {
    }
    protected void onPostExecute(Object result) {
    	map.siteList = (ArrayList<CellSite>) result;
    	map.neighborLookupRunning = false;
    	map.showNeighborCells();
    	map.onSitesLoaded();
	}
}
