/*
 * Holds one position as raw coordinates plus display strings. The no-argument constructor marks
 * "no fix" with Double.MAX_VALUE coordinates and empty text. The Location constructor formats
 * coordinates with AppConfig.coordinateFormat and altitude with oneDecimalFormat.
 */
package com.NorteTra;

import android.location.Location;

public final class LocationInfo {
	public String latitudeText;
	public String longitudeText;
	public String altitudeText;
	public double longitude;
	public double latitude;
	/**
	 * Empty until a caller fills it; GpsLocationListener stores the looked-up address here.
	 */
	public String extra;

	LocationInfo() {
		super();
		this.latitudeText = "";
		this.longitudeText = "";
		this.altitudeText = "";
		this.longitude = Double.MAX_VALUE;
		this.latitude = Double.MAX_VALUE;
		this.extra = "";
	}

	LocationInfo(final Location location) {
    	super ();
    	this.longitude = location.getLongitude();
        this.latitude = location.getLatitude();
        this.longitudeText = AppConfig.coordinateFormat.format (this.longitude);
        this.latitudeText = AppConfig.coordinateFormat.format (this.latitude);
        this.altitudeText = AppConfig.oneDecimalFormat.format (location.getAltitude());
        this.extra = "";
    }
}
