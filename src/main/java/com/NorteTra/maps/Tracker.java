package com.NorteTra.maps;

import com.NorteTra.maps.WebMercator.PixelPoint;

/**
 * Marker held by TrackerRegistry. tile, origin and projected are rewritten for each zoom
 * level. azimuth and sweep are stored as given, but placement reads source.
 */
public final class Tracker {

    /**
     * The source geographic location of this tracker.
     */
    public MapPoint source;
    public TileKey tile;
    private PixelPoint projected;
    private PixelPoint origin;
    public double azimuth;
    public double sweep;
    private Boolean selected;
    int type;
    final TrackerRegistry owner;
    /**
     * Creates a new Tracker instance.
     *
     * @param registry   The registry that owns this tracker.
     * @param startPoint The geographic location of the tracker.
     */
    public Tracker(TrackerRegistry registry,MapPoint startPoint,int type,double azimuth,double sweep) {
        this.owner = registry;
        // projected starts as an empty point, and origin stays null until the registry sets it.
        this.projected = new PixelPoint();
        this.selected = Boolean.valueOf(false);
        this.source = startPoint;
        this.type = type;
        this.azimuth = azimuth;
        this.sweep = sweep;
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
