/*
 * Handles location updates for the map activity. Each non-null fix is stored and then drives, in
 * order, the heading, the distance to the serving cell, the signal point, optional report uploads
 * and the serving-cell drawing. Latitude above 90 marks an unknown position on the fix and on both
 * cell types. When a provider is turned off, a dialog offers a way to its settings.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.telephony.TelephonyManager;

final class LocationUpdateListener2 implements LocationListener {
    final SiteMapOffline activity;

    LocationUpdateListener2(SiteMapOffline activity) {
        this.activity = activity;
    }

    public final void onLocationChanged(Location location) {
        if(location != null) {
            this.activity.gpsFix = new LocationInfo(location);
            // The speed is in m/s.
            this.activity.currentSpeed = location.getSpeed();
            this.activity.showHeading();
            if(this.activity.autoAnimate.booleanValue()) {
                ;
            }

            // The bearing is kept only when the fix has one and the speed is above 0.5 m/s;
            // otherwise Float.MAX_VALUE is stored as the no-bearing value.
            if(location.hasBearing() && this.activity.currentSpeed > 0.5D) {
                this.activity.bearing = location.getBearing();
            } else {
                this.activity.bearing = Float.MAX_VALUE;
            }

            // distanceText becomes null when either end lacks a position, for example a CDMA cell
            // at latitude 91. For network types other than CDMA or GSM, it keeps its earlier
            // value.
            if(this.activity.gpsFix.latitude > 90.0D) {
                this.activity.distanceText = null;
            } else if(this.activity.networkType == TelephonyManager.PHONE_TYPE_CDMA) {
                if(this.activity.cdmaCell.latitude > 90.0D) {
                    this.activity.distanceText = null;
                } else {
                    // distanceMeters takes longitude before latitude for both points.
                    this.activity.distanceText = "" + SiteMapHelper.distanceMeters(this.activity.gpsFix.longitude, this.activity.gpsFix.latitude, this.activity.cdmaCell.longitude, this.activity.cdmaCell.latitude);
                }
            } else if(this.activity.networkType == TelephonyManager.PHONE_TYPE_GSM) {
                if(this.activity.currentCell.lat > 90.0D) {
                    this.activity.distanceText = null;
                } else {
                    this.activity.distanceText = "" + SiteMapHelper.distanceMeters(this.activity.gpsFix.longitude, this.activity.gpsFix.latitude, this.activity.currentCell.lon, this.activity.currentCell.lat);
                }
            }

            this.activity.updateSignalPosition();

            // A drawing failure is logged, and the rest of the update still runs.
            try {
                this.activity.drawSignalPoint();
            } catch (Exception e) {
                this.activity.logger.logError("E BP:addSignalLayer!", e);
            }

            this.activity.showGpsLocation();
            // Reports are sent only when uploadReports is set; network type 2 sends a CDMA report, any
            // other type sends a GSM report.
            if(this.activity.uploadReports) {
                if(this.activity.networkType == TelephonyManager.PHONE_TYPE_CDMA) {
                    this.activity.cellInfoStore.uploadCdmaReport(this.activity.deviceId, this.activity.cdmaCell, this.activity.signalRecord, this.activity.gpsFix);
                } else {
                    this.activity.cellInfoStore.uploadGsmReport(this.activity.deviceId, this.activity.currentCell, this.activity.signalRecord, this.activity.gpsFix);
                }
            }

            this.activity.drawServingCell();
            this.activity.updateSignalText();
        }
    }

    public final void onProviderDisabled(String provider) {
        // Both language branches build the same dialog. The positive button only closes it, and
        // the negative button hands the click to ProviderSettingsClickListener.
        if(AppConfig.englishUi) {
            (new AlertDialog.Builder(this.activity)).setTitle("Provider " + provider + " is disabled...").setMessage("In order to use this tool, you need to turn on the provider " + provider + "Receiver of your device.\n\nClick Ok to go to the system-settings, or Cancel to leave.\n\nAfter that please restart this tool").setPositiveButton("Cancel", null).setNegativeButton("Set", new ProviderSettingsClickListener(this)).create().show();
        } else {
            (new AlertDialog.Builder(this.activity)).setTitle(provider + " 未开启...").setMessage("为了能更好的定位和路测信号，请开启 " + provider + "，点击设置到设置界面。").setPositiveButton("知道了", null).setNegativeButton("设置", new ProviderSettingsClickListener(this)).create().show();
        }

    }

    /**
     * Enabling a provider or a status change triggers no action here.
     */
    public final void onProviderEnabled(String provider) {
        ;
    }

    public final void onStatusChanged(String provider, int status, Bundle extras) {
        ;
    }

}
