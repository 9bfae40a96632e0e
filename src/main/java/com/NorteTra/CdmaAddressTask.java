/*
 * Looks up an address for a CDMA cell in the background and returns the cell to the owning
 * CellInfoText. The address is filled only when the cell has coordinates (latitude not
 * Double.MAX_VALUE) and modiMapBounds.rowCount is nonzero. On the UI thread, onPostExecute clears
 * cdmaLookupStarted. It stores the cell in cdmaInfo only when the cell has coordinates. It redraws
 * the info text unless wifi mode is on.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class CdmaAddressTask extends AsyncTask {
	final CellInfoText owner;

	public CdmaAddressTask(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		CdmaCellInfo cell =  ((CdmaCellInfo[])params)[0];
		AppLog.logMessage("I: id getCDMAAddressTask ");
		if(cell.latitude != Double.MAX_VALUE) {
			AppLog.logMessage("I: id getCDMAAddressTask DBCnt: " + this.owner.modiMapBounds.rowCount);
			if(this.owner.modiMapBounds.rowCount != 0) {
				// The address lookup below reads modiMapBounds offsets after refreshModiMap has
				// run for these coordinates.
				this.owner.refreshModiMap(cell.longitude, cell.latitude);
				cell.address = this.owner.cellHelper.getAddressFromCoords(cell.latitude, cell.longitude, this.owner.modiMapBounds.latOffset, this.owner.modiMapBounds.lonOffset);
			}
		}

		return cell;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		this.owner.cdmaLookupStarted = false;
		if(((CdmaCellInfo)result).latitude != Double.MAX_VALUE) {
			this.owner.cdmaInfo = ((CdmaCellInfo)result);
		}

		if(!this.owner.wifiMode) {
			this.owner.updateInfoText();
		}
	}
}
