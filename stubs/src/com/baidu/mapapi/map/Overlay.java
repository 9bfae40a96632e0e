// Stand-in for the Baidu map SDK: base of everything a MapView draws over the map. The view calls
// draw() for each overlay in list order and offers a tap to onTap(), topmost overlay first.
package com.baidu.mapapi.map;

import android.graphics.Canvas;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Overlay {
    /** Draws this overlay; the base overlay draws nothing. */
    protected void draw(Canvas canvas, MapView mapView) {
    }

    /** A tap on the map at the given point; true means handled (later overlays are not asked). */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
