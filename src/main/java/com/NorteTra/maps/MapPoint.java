/*
 * Holds one immutable latitude/longitude pair, set once in the constructor with no range check or
 * clamping.
 */
package com.NorteTra.maps;

/**
 * A latitude/longitude position on the map.
 */
public final class MapPoint {
    private final double latitude;
    private final double longitude;

    public MapPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final double getLatitude() {
        return latitude;
    }

    public final double getLongitude() {
        return longitude;
    }
}
