/*
 * Passes a CDMA cell through cellHelper.fixCdmaCell with the device key in the background. If the
 * result has coordinates and modiMapBounds.rowCount is nonzero, the map is refreshed and an
 * address is added. onPostExecute clears fallbackLookupStarted and stores the cell in cdmaInfo
 * only when it has coordinates. It does not redraw the display.
 */
package com.NorteTra;

import android.os.AsyncTask;

final class CellAddressTask extends AsyncTask {
	final CellInfoText owner;

	public CellAddressTask(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(final Object[] params) {
		CdmaCellInfo cell = this.owner.cellHelper.fixCdmaCell(((CdmaCellInfo[]) params)[0], this.owner.deviceKey);
		if(cell.latitude != Double.MAX_VALUE && this.owner.modiMapBounds.rowCount != 0) {
			this.owner.refreshModiMap(cell.longitude, cell.latitude);
			cell.address = this.owner.cellHelper.getAddressFromCoords(cell.latitude, cell.longitude, this.owner.modiMapBounds.latOffset, this.owner.modiMapBounds.lonOffset);
		}

		return cell;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		CdmaCellInfo cell = (CdmaCellInfo) result;
		this.owner.fallbackLookupStarted = false;
		if(cell.latitude != Double.MAX_VALUE) {
			this.owner.cdmaInfo = cell;
		}
	}
}
