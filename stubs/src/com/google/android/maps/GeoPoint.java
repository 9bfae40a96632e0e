// Stand-in for the Google Maps v1 add-on (com.google.android.maps): GeoPoint, a fixed position
// in micro-degrees (latitude first, then longitude).
package com.google.android.maps;

public class GeoPoint {
    private final int latE6;
    private final int lonE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latE6 = latitudeE6;
        this.lonE6 = longitudeE6;
    }

    public int getLatitudeE6() {
        return latE6;
    }

    public int getLongitudeE6() {
        return lonE6;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint && ((GeoPoint) o).latE6 == latE6 && ((GeoPoint) o).lonE6 == lonE6;
    }

    @Override
    public int hashCode() {
        return 31 * latE6 + lonE6;
    }

    @Override
    public String toString() {
        return latE6 + "," + lonE6;
    }
}
