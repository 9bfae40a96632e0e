// Stand-in for the Baidu map SDK: converts between map points and view pixels for the MapView's
// current centre and zoom, with plain Web-Mercator maths (256-px tiles).
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Projection {
    private final MapView view;

    Projection(MapView view) {
        this.view = view;
    }

    /** Pixel of the point in the view; fills and returns out, or a new Point when out is null. */
    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) out = new Point();
        double world = view.worldSize();
        double x = (MapView.mercatorX(point.getLongitudeE6() / 1E6) - view.centreX()) * world + view.getWidth() / 2.0;
        double y = (MapView.mercatorY(point.getLatitudeE6() / 1E6) - view.centreY()) * world + view.getHeight() / 2.0;
        out.set((int) Math.round(x), (int) Math.round(y));
        return out;
    }

    /** Map point under the view pixel (x, y). */
    public GeoPoint fromPixels(int x, int y) {
        double world = view.worldSize();
        double mx = view.centreX() + (x - view.getWidth() / 2.0) / world;
        double my = view.centreY() + (y - view.getHeight() / 2.0) / world;
        return new GeoPoint((int) Math.round(MapView.latitudeOf(my) * 1E6), (int) Math.round(MapView.longitudeOf(mx) * 1E6));
    }
}
