// Stand-in for the Google Maps v1 add-on (com.google.android.maps): Projection, conversion between
// positions and the MapView's pixels (the stand-in MapView uses Web-Mercator maths).
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
    /** Pixel of the point on the view; fills and returns out, or a new Point when out is null. */
    Point toPixels(GeoPoint in, Point out);

    GeoPoint fromPixels(int x, int y);
}
