/*
 * Resolves positions for a list of neighbor cell sites in the background, replacing each element
 * in place. The finished list then becomes owner.neighborCells on the UI thread.
 */
package com.NorteTra;

import android.os.AsyncTask;

import java.util.ArrayList;

final class CellListProcessTask extends AsyncTask {
	final CellInfoText owner;

	public CellListProcessTask(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		ArrayList cells = ((ArrayList[])params)[0];
		int i = 0;
		while(i < cells.size()) {
			CellSite site = (CellSite)cells.get(i);
			if(this.owner.lookupEnabled) {
				site = this.owner.cellHelper.lookupGsmCellInDb(site, this.owner.getApplicationContext());
				// A lat above 90 means the database gave no position, so the stored GSM history is
				// tried next.
				if (site.lat > 90) {
					site = SiteMapHelper.loadGsmHistory(site, this.owner.getApplicationContext());
				}
			}

			// The fallback search runs only below 15 (3.75 × 4) in gpsSpeed units. gpsSpeed comes
			// from Location.getSpeed, which is in metres per second. This step runs even when
			// lookupEnabled is false.
			if(this.owner.gpsSpeed < 3.75f * 4 && site.lat > 90) {
				site = this.owner.searchCellFallback(site);
			}

			cells.set(i, site);
			++i;
		}

		return cells;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		// neighborTaskRunning is cleared only after the new list is in place, and then the list
		// view is redrawn.
		this.owner.neighborCells = ((ArrayList)result);
		this.owner.neighborTaskRunning = false;
		this.owner.refreshCellList();
	}

	@Override
	protected final void onProgressUpdate(final Object[] values) {
		
	}
}
