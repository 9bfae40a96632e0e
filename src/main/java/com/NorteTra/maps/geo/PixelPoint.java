package com.NorteTra.maps.geo;

import com.NorteTra.maps.GeoPoint2;

/**
 * A screen pixel point, usable wherever a GeoPoint2.PixelPoint is taken.
 */
public class PixelPoint extends GeoPoint2.PixelPoint {

    public PixelPoint(double x, double y) {
        super(x, y);
    }
}
