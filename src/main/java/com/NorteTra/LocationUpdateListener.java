/*
 * Reacts to each location fix by storing it in SiteMap as a Location, a LocationInfo and a
 * microdegree GeoPoint, then updates speed, bearing, view centre and distance to the serving cell.
 * It then redraws the site, signal and GPS layers and, once the serving cell is located, uploads a
 * CDMA or GSM report with the fix. When a provider is turned off it shows a bilingual dialog whose
 * settings button is handled by ProviderSettingsListener.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.google.android.maps.GeoPoint;

final class LocationUpdateListener implements LocationListener {
	final SiteMap siteMap;
	LocationUpdateListener(final SiteMap siteMap) {
		super();
		this.siteMap = siteMap;
	}
 
	public final void onLocationChanged(final Location location) {
		if (location != null) {
			this.siteMap.lastLocation = location;
			this.siteMap.gpsFix = new LocationInfo(this.siteMap.lastLocation);
			// Degrees are scaled to integer microdegrees, so 31.2304 becomes 31230400.
			this.siteMap.gpsPoint = new GeoPoint((int) (1E6 * this.siteMap.gpsFix.latitude),(int) (1E6 * this.siteMap.gpsFix.longitude));
			this.siteMap.currentSpeed = this.siteMap.lastLocation.getSpeed();
			this.siteMap.refreshSpeedTextView();

			// Use the bearing only while moving; otherwise mark it as unknown
			if (this.siteMap.lastLocation.hasBearing()&& this.siteMap.currentSpeed > 0.5)
			{this.siteMap.gpsBearing = this.siteMap.lastLocation.getBearing();}
			else {this.siteMap.gpsBearing = Float.MAX_VALUE;}
			
			// Recentring follows the fix only while autoAnimate is on.
			if (this.siteMap.autoAnimate)this.siteMap.centerAndZoomOnGeoPoint(this.siteMap.gpsPoint);
			
			// The zoom is forced to 16 only on the first fix after firstFix is set; the flag is
			// cleared so later fixes keep the user's zoom.
			if (this.siteMap.firstFix) {
				
					this.siteMap.firstFix = false;
					
					this.siteMap.mapController.setZoom(16);
			}
			// A latitude above 90 marks a fix without a valid position, so no distance is shown.
			if (this.siteMap.gpsFix.latitude > 90.0) {
				this.siteMap.cellDistance = null;
			} else if (this.siteMap.cdmaPoint != null) {
				// distanceMeters takes longitude before latitude for both points.
				this.siteMap.cellDistance = "" + this.siteMap.helper.distanceMeters(
								this.siteMap.gpsFix.longitude,
								this.siteMap.gpsFix.latitude, this.siteMap.cdmaCell.longitude,
								this.siteMap.cdmaCell.latitude);
			} else if (this.siteMap.gsmPoint != null) {
				this.siteMap.cellDistance = "" + this.siteMap.helper.distanceMeters(this.siteMap.gpsFix.longitude,this.siteMap.gpsFix.latitude, this.siteMap.gsmCell.lon,this.siteMap.gsmCell.lat);
			}
			this.siteMap.updateSiteOverlay();
			// A failure while showing the signal layer is logged so that the later drawing and
			// upload steps still run.
			try {this.siteMap.showSignalOverlay();
			} catch (Exception addLayerEx) {
					this.siteMap.logger.logError("E:addSignalLayer!", addLayerEx);}
			this.siteMap.drawGpsLocation();
			if (this.siteMap.servingCellLocated) {
				// Any phone type other than CDMA takes the GSM report path.
				if (this.siteMap.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
					this.siteMap.helper.uploadCdmaReport(this.siteMap.deviceId,
									this.siteMap.cdmaCell,this.siteMap.signalInfo,this.siteMap.gpsFix);
				} else {
					this.siteMap.helper.uploadGsmReport(this.siteMap.deviceId,
									this.siteMap.gsmCell, this.siteMap.signalInfo,this.siteMap.gpsFix);
				}
			}
			this.siteMap.refreshSites();
			this.siteMap.updateInfoText();
		}
	}

	public final void onProviderDisabled(final String provider) {
		if(AppConfig.englishUi){
			// The dismiss action is on the positive button and the settings action on the negative
			// one.
			new AlertDialog.Builder(this.siteMap)
					.setTitle("Provider "+ provider + " is disabled...")
					.setMessage(
							"In order to use this tool, you need to turn on the provider "
									+ provider
									+ "Receiver of your device.\n\nClick Ok to go to the system-settings, or Cancel to leave.\n\nAfter that please restart this tool")
					.setPositiveButton("Cancel", null)
					.setNegativeButton("Set",
							new ProviderSettingsListener(this)).create().show();
		}else{
			new AlertDialog.Builder(this.siteMap)
				.setTitle(provider + " 未开启...")
				.setMessage(
						"为了能更好的定位和路测信号，请开启 "
								+ provider+"，点击设置到设置界面。")
				.setPositiveButton("知道了", null)
				.setNegativeButton("设置",
						new ProviderSettingsListener(this)).create()
				.show();}

	}

	/**
	 * Nothing to do when the provider comes back.
	 */
	public final void onProviderEnabled(final String provider) {}

	public final void onStatusChanged(final String provider,final int status, final Bundle extras) {}
}
