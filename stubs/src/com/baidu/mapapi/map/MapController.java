// Stand-in for the Baidu map SDK: moves and zooms its MapView. animateTo jumps (no animation)
// and then reports the animation as finished.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    /** Sets the zoom level (clamped to 3..19) and returns the level now in use. */
    public float setZoom(float level) {
        return view.applyZoom(level);
    }

    public void setCenter(GeoPoint point) {
        view.applyCentre(point, false);
    }

    public void animateTo(GeoPoint point) {
        view.applyCentre(point, true);
    }
}
