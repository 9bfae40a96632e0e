// Stand-in for the Google Maps v1 add-on (com.google.android.maps): Overlay, one layer that the
// MapView draws over its background and offers taps to, topmost first.
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {

    /** Draws this layer; the stand-in MapView calls it once per frame with shadow = false. */
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /** A tap on the map at point p; return true to consume it. */
    public boolean onTap(GeoPoint p, MapView mapView) {
        return false;
    }
}
