/*
 * For each neighbour cell, the local cell table is tried first when getPointFromDb is set. Each
 * later step (saved history, then SiteMap.resolveCell while moving slowly) runs only while the
 * latitude is still above 90. The finished list replaces siteMap.neighborCells, and the map
 * redraws.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

/**
 * Resolves neighbour cell positions off the UI thread, then stores and draws them on the UI
 * thread.
 */
final class NeighborCellLoadTask extends AsyncTask<ArrayList, Object, Object> {

	private final SiteMap siteMap;
	public NeighborCellLoadTask(SiteMap siteMap) {
		super();
		this.siteMap = siteMap;
	}

	@Override
	protected Object doInBackground(ArrayList...params) {

		ArrayList<CellSite> nbrCells = params[0];
		// Neighbour history is saved once, before any position in the list is changed.
		SiteMap.saveNeighborHistory(this.siteMap);
		for (int i = 0; i < nbrCells.size(); i++) {
			CellSite nbrCell = nbrCells.get(i);
			//如果保存了邻区小区位置，就在本地邻区小区表中更新位置
			if (this.siteMap.getPointFromDb) {
				nbrCell = this.siteMap.helper.lookupGsmCellInDb(nbrCell, this.siteMap.getApplicationContext());
				//如果本地还没有，就从历史本地保存的里面查找
				if (nbrCell.lat > 90.0) {
					nbrCell = SiteMapHelper.loadGsmHistory(nbrCell, this.siteMap.getApplicationContext());
				}
			}
			// A latitude above 90 marks a cell with no position yet. A further lookup is tried
			// only when speed is below 15.
			if (this.siteMap.currentSpeed < 15 && nbrCell.lat > 90) {
				nbrCell = SiteMap.resolveCell(this.siteMap, nbrCell);
			}
			// Results go back into the same list, so the caller's list is changed in place and is
			// also the result.
			nbrCells.set(i, nbrCell);
		}
		return nbrCells;
	}

	@Override
	protected void onPostExecute(Object result) {
		ArrayList<CellSite> nbrCells = (ArrayList<CellSite>) result;
		// This assignment happens on the UI thread, so drawNeighborCells reads the new list.
		this.siteMap.neighborCells = nbrCells;
		// The running flag is cleared before the neighbour cells and the layer are redrawn.
		this.siteMap.neighborTaskRunning = false;

		this.siteMap.drawNeighborCells();
		this.siteMap.redrawOverlays();

	}

	@Override
	protected void onProgressUpdate(Object... values) {

	}

}
