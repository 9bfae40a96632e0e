/*
 * Handles GPS location updates for the map activity. Each fix updates the shared location, speed
 * and bearing fields. It then optionally recentres the map, sets the zoom on the first fix and
 * computes the distance to the serving cell. After that it refreshes the location, signal and GPS
 * overlays, optionally uploads a report for the current cell, and updates the signal text. When a
 * provider is turned off, it shows a localized dialog that can open the system location settings.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.provider.Settings;

import com.baidu.platform.comapi.basestruct.GeoPoint;

final class LocationUpdateListener3 implements LocationListener {
	final SitemapBaiduMap map;
	LocationUpdateListener3(SitemapBaiduMap activity) {
		map = activity;
	}

	public final void onLocationChanged(Location location) {
		if (location != null) {
			map.lastLocation = location;
			// gpsPoint is built from raw degrees scaled to microdegrees, without the mapOffset
			// that history points receive.
			map.currentLocation = new LocationInfo(map.lastLocation);
			map.gpsPoint = new GeoPoint((int) (map.currentLocation.latitude * 1E6),
					(int) (map.currentLocation.longitude * 1E6));

			map.speed = map.lastLocation.getSpeed();
			map.refreshLocationState();

			// The bearing is kept only when moving faster than 0.5 m/s. Otherwise bearing is
			// set to Float.MAX_VALUE.
			if (map.lastLocation.hasBearing() && map.speed > 0.5)
				map.bearing = map.lastLocation.getBearing();
			else
				map.bearing = Float.MAX_VALUE;
			if (map.autoAnimate) {
				map.animateToPoint(map.gpsPoint);
			}
			// firstFix acts once: the first fix zooms to level 16 and clears it.
			if (map.firstFix) {
				map.firstFix = false;
				map.mapController.setZoom(16.0F);
			}
			
			// A latitude above 90 marks an unusable fix and clears the distance text. Otherwise
			// the CDMA cell takes precedence over the GSM cell. With neither cell known, the
			// previous distance text is kept.
			if (map.currentLocation.latitude > 90) {
				map.distanceText = null;
			} else if (map.cdmaCellPoint != null) {
				map.distanceText = "" + SiteMapHelper.distanceMeters(map.currentLocation.longitude,
						map.currentLocation.latitude, map.currentCdmaCell.longitude, map.currentCdmaCell.latitude);			
			} else if (map.gsmCellPoint != null) {
				map.distanceText = "" + SiteMapHelper.distanceMeters(map.currentLocation.longitude,
						map.currentLocation.latitude, map.currentCell.lon, map.currentCell.lat);
			}
			map.updateLocationOverlays();
			
			// A failure in the signal overlay is logged and does not stop the GPS overlay, report
			// upload or signal text update that follow.
			try {
				map.showSignalOverlay();				
			} catch (Exception ex) {
				map.logger.logError("E:addSignalLayer!", ex);
			}
			
			map.showGpsOverlay();
			// Reports are sent only when the data service is enabled, once for every fix.
			if (map.dataServiceEnabled) {
				// networkType 2 reports currentCdmaCell, and any other type reports currentCell.
				if (map.networkType == 2) {
					map.appHelper.uploadCdmaReport(
							map.deviceId, map.currentCdmaCell, map.signalInfo,
							map.currentLocation);
				} else {
					map.appHelper.uploadGsmReport(map.deviceId,
							map.currentCell, map.signalInfo, map.currentLocation);
				}				
			}
			
			map.updateSignalText();
		}
	}

	@Override
	public final void onProviderDisabled(String provider) {
		if (AppConfig.englishUi) {
			// The button labelled "Cancel" only closes the dialog, while "Set" opens the location
			// settings.
			new AlertDialog.Builder(map)
					.setTitle("Provider " + provider + " is disabled...")
					.setMessage(
							"In order to use this tool, you need to turn on the provider " + provider
							+ "Receiver of your device.\n\n" +
							"Click Ok to go to the system-settings, or Cancel to leave.\n\n" +
							"After that please restart this tool")
					.setPositiveButton("Cancel", null)
					.setNegativeButton("Set",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int w) {
									// activityBusy is set before leaving for the settings screen,
									// whose result comes back with request code 1.
									map.activityBusy = true;
									map.startActivityForResult(
											new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS),
											1);
								}
							}).create().show();
		} else {
			new AlertDialog.Builder(map)
					.setTitle(provider + " 未开启...")
					.setMessage(
							"为了能更好的定位和路测信号，请开启 " + provider + "，" + "点击设置到设置界面。")
					.setPositiveButton("知道了", null)
					.setNegativeButton("设置",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int w) {
									map.activityBusy = true;
									map.startActivityForResult(
											new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS),
											1);
								}
							}).create().show();
		}
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
