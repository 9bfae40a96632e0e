// Stand-in for the Google Maps v1 add-on (com.google.android.maps): OverlayItem, one marker of an
// ItemizedOverlay (a point, a title, a snippet and an optional own marker drawable).
package com.google.android.maps;

import android.graphics.drawable.Drawable;

public class OverlayItem {
    private final GeoPoint point;
    private final String title;
    private final String snippet;
    private Drawable marker;

    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public GeoPoint getPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The marker is drawn with its own bounds, relative to the item's pixel position. */
    public void setMarker(Drawable marker) {
        this.marker = marker;
    }

    Drawable marker() {
        return marker;
    }
}
