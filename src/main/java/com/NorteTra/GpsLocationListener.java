/*
 * On each GPS fix, stores the location, its speed and a formatted LocationInfo in the owner. It
 * recomputes the distance to the current cell, resolves an address for the fix and logs the
 * change. When the network is available, it uploads a CDMA or GSM report. It then refreshes the
 * signal trend and the info text. Null locations are ignored, and provider callbacks do nothing.
 */
package com.NorteTra;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.telephony.TelephonyManager;

final class GpsLocationListener implements LocationListener {
	final CellInfoText owner;

	GpsLocationListener(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onLocationChanged(final Location location) {
		if(location != null) {
			this.owner.location = location;
			this.owner.gpsData = new LocationInfo (this.owner.location);
			this.owner.gpsSpeed = location.getSpeed();
			// Double.MAX_VALUE marks a cell without coordinates. The CDMA cell wins, and GSM is
			// used only when CDMA has none. With neither, cellDistance keeps its old value.
			if(this.owner.cdmaInfo.latitude != Double.MAX_VALUE) {
				// distanceMeters takes longitude before latitude for both points.
				this.owner.cellDistance = String.valueOf(SiteMapHelper.distanceMeters(this.owner.gpsData.longitude, this.owner.gpsData.latitude, this.owner.cdmaInfo.longitude, this.owner.cdmaInfo.latitude));
			}
			else if(this.owner.gsmInfo.lat != Double.MAX_VALUE) {
				this.owner.cellDistance = String.valueOf(SiteMapHelper.distanceMeters(this.owner.gpsData.longitude, this.owner.gpsData.latitude, this.owner.gsmInfo.lon, this.owner.gsmInfo.lat));
			}

			if(!AppConfig.englishUi) {
				// latitude < 90 excludes the MAX_VALUE placeholder. The map refreshes only when
				// rowCount is nonzero, and only in the non-English UI.
				if((this.owner.gpsData.latitude < 90.0) && (this.owner.modiMapBounds.rowCount != 0)) {
					this.owner.refreshModiMap(this.owner.gpsData.longitude, this.owner.gpsData.latitude);
				}
			}

			// The address lookup runs even when rowCount is zero, unlike the map refresh above.
			this.owner.gpsData.extra = this.owner.cellHelper.getAddressFromCoords (this.owner.gpsData.latitude, this.owner.gpsData.longitude, this.owner.modiMapBounds.latOffset, this.owner.modiMapBounds.lonOffset);
			// Logs, for example, "GPS Change: <lon> - <lat> Cell Dis:<distance>", using the
			// formatted coordinate text.
			this.owner.appendSignalLog("GPS Change: " + this.owner.gpsData.longitudeText + " - " + this.owner.gpsData.latitudeText + " Cell Dis:" + this.owner.cellDistance);
			if(this.owner.networkAvailable) {
				if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
					// The report carries whichever cdmaInfo or gsmInfo the owner holds at this
					// moment; the address tasks may replace these later.
					this.owner.cellHelper.uploadCdmaReport(this.owner.deviceKey, this.owner.cdmaInfo, this.owner.signalInfo, this.owner.gpsData);
				}
				else if(this.owner.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
					this.owner.cellHelper.uploadGsmReport(this.owner.deviceKey, this.owner.gsmInfo, this.owner.signalInfo, this.owner.gpsData);
				}
			}

			this.owner.updateSignalTrend();
			this.owner.updateInfoText();
			return;
		}
	}

	/**
	 * Provider enable, disable and status events are ignored.
	 */
	@Override
	public final void onProviderDisabled(String provider) {
		
	}

	@Override
	public final void onProviderEnabled(String provider) {
		
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		
	}
}
