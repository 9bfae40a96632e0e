// Stand-in for the Baidu map SDK: the shape of a Graphic. Only a polyline through map points.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
    private GeoPoint[] points = new GeoPoint[0];

    public void setPolyLine(GeoPoint[] points) {
        this.points = points == null ? new GeoPoint[0] : points.clone();
    }

    GeoPoint[] getPoints() { return points; }
}
