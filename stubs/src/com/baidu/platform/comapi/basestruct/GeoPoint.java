// Stand-in for the Baidu map SDK: a map position in integer microdegrees (degrees * 1E6).
package com.baidu.platform.comapi.basestruct;

/**
 * A mutable position in microdegrees; equality and hash use both coordinates.
 */
public class GeoPoint {
    private int latE6;
    private int lonE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latE6 = latitudeE6;
        this.lonE6 = longitudeE6;
    }

    public int getLatitudeE6() { return latE6; }

    public int getLongitudeE6() { return lonE6; }

    public void setLatitudeE6(int latitudeE6) { this.latE6 = latitudeE6; }

    public void setLongitudeE6(int longitudeE6) { this.lonE6 = longitudeE6; }

    @Override
    public boolean equals(Object o) {
        return o instanceof GeoPoint && ((GeoPoint) o).latE6 == latE6 && ((GeoPoint) o).lonE6 == lonE6;
    }

    @Override
    public int hashCode() { return 31 * latE6 + lonE6; }

    @Override
    public String toString() { return "GeoPoint: Latitude: " + latE6 + ", Longitude: " + lonE6; }
}
