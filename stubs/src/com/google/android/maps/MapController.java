// Stand-in for the Google Maps v1 add-on (com.google.android.maps): MapController, moves and zooms
// its MapView (animateTo jumps straight to the point; there is no animation).
package com.google.android.maps;

public class MapController {
    private final MapView view;

    MapController(MapView view) {
        this.view = view;
    }

    public void setCenter(GeoPoint point) {
        view.moveTo(point);
    }

    public void animateTo(GeoPoint point) {
        view.moveTo(point);
    }

    /** Sets the zoom level, kept within 1..21; returns the level now in use. */
    public int setZoom(int zoomLevel) {
        return view.zoomTo(zoomLevel);
    }

    public boolean zoomIn() {
        int before = view.getZoomLevel();
        return view.zoomTo(before + 1) != before;
    }

    public boolean zoomOut() {
        int before = view.getZoomLevel();
        return view.zoomTo(before - 1) != before;
    }
}
