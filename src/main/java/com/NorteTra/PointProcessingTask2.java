package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class PointProcessingTask2 extends AsyncTask {
	final SitemapBaiduMap map;
	public PointProcessingTask2(SitemapBaiduMap siMap) {
		map = siMap;
	}
	
	/**
	 * Expects one ArrayList<CellSite> argument. Positions are filled in place, and the same list
	 * is returned.
	 */
	protected Object doInBackground(Object... arg0) {
		ArrayList<CellSite> tempCells = ((ArrayList<CellSite>[])arg0)[0];
		map.prepareSites();
		for (int i=0; i<tempCells.size(); i++) {
			CellSite stepCell = new CellSite();
			stepCell = (CellSite) tempCells.get(i);
			if (map.getPointFromDb) {
				stepCell = map.appHelper.lookupGsmCellInDb(stepCell, map.getApplicationContext());
				// A latitude above 90 marks a cell with no known position, so stored history is
				// tried next.
				if (stepCell.lat>90) {
					stepCell = map.appHelper.loadGsmHistory(stepCell, map.getApplicationContext());
				}				
			}
			// A position is estimated only while speed is below 15 and the cell still has
			// no position.
			if (map.speed<15 && stepCell.lat>90) {
				stepCell = map.fixCellPosition(stepCell);
			}
			tempCells.set(i, stepCell);
		}		
		return tempCells;
	}
    protected void onProgressUpdate(Object... arg0) {
    }
    /**
     * Replaces the site list and clears any selection before neighbours are drawn.
     */
    protected void onPostExecute(Object result) {
    	map.siteList = (ArrayList<CellSite>) result;
    	map.neighborLookupRunning = false;
    	map.showNeighborCells();
    	map.onSitesLoaded();
	}
}
