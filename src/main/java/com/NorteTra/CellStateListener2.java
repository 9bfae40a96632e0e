package com.NorteTra;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class CellStateListener2 extends PhoneStateListener {
	final SitemapBaiduMap map;
	CellStateListener2(SitemapBaiduMap activity) {
		super();
		map = activity;
	}

	@Override
	public final void onCellLocationChanged(CellLocation location)
	{
		super.onCellLocationChanged(location);
		if (AppConfig.cellCountEnabled) {
			// Counts cell changes up to a cap of 10, and only when counting is enabled.
			if (map.cellChangeCount < 10) map.cellChangeCount++;
		}
		map.cellChanged = true;
		// Type 2 rereads the CDMA cell and type 1 the GSM cell. Any other type skips the
		// neighbour and signal refresh.
		if (map.networkType == 2) {
			map.readCdmaCellLocation();
			map.updateNeighborCells();
			map.updateLocationOverlays();
		} else if (map.networkType == 1) {
			map.readGsmCellLocation();
			map.updateNeighborCells();
			map.updateLocationOverlays();
		}
		// The serving cell's marker is redrawn only when layers are not loading.
		if (!map.layersLoading) {
			map.clearServingCell();
			map.showServingCell();
		}
		// Without a GPS point, a cell change is what updates the near alarm.
		if (map.gpsPoint == null) {
			map.updateNearAlarm();
		}
	}

	@Override
	public final void onSignalStrengthChanged(int asu)
	{
		super.onSignalStrengthChanged(asu);
	}
	@Override
	public final void onSignalStrengthsChanged(SignalStrength signalStrength)
	{
		super.onSignalStrengthsChanged(signalStrength);
		// Other network types keep the previous signalInfo, but the text is still refreshed.
		if (map.networkType == 2) {
			map.signalInfo = map.appHelper.buildSignalInfoWithGps(signalStrength, map.currentLocation);
		} else if (map.networkType == 1) {
			map.signalInfo = map.appHelper.buildGsmSignalWithGps(signalStrength, map.currentLocation, map.radioType); 
		}
		map.updateSignalText();
	}	

}
