/*
 * Holds one OverlayManager marker: its geographic source, tile, origin and projected pixel points,
 * and a selected flag. The constructor starts projected as a new PixelPoint and selected as false.
 * tile and origin stay null until OverlayManager's updateItem writes them.
 */
package com.NorteTra.maps;

import com.NorteTra.maps.WebMercator.PixelPoint;

/**
 * Marker held by OverlayManager. tile, origin and projected are rewritten for each zoom
 * level.
 */
public final class OverlayItem2 {

    /**
     * The source geographic location of this marker.
     */
    public MapPoint source;
    public TileKey tile;
    private PixelPoint projected;
    private PixelPoint origin;
    /**
     * Because this is a Boolean object, setSelected(null) is stored and getSelected then returns
     * null.
     */
    private Boolean selected;

    final OverlayManager owner;
    public OverlayItem2(OverlayManager owner, MapPoint source) {
        this.owner = owner;
        this.projected = new PixelPoint();
        this.selected = Boolean.valueOf(false);
        this.source = source;
    }


    public final PixelPoint getOrigin() {
        return this.origin;
    }

    public final void setOrigin(PixelPoint origin) {
        this.origin = origin;
    }

    public final void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public final PixelPoint getProjected() {
        return this.projected;
    }

    public final void setProjected(PixelPoint projected) {
        this.projected = projected;
    }
    public final Boolean getSelected() {
        return this.selected;
    }
}
