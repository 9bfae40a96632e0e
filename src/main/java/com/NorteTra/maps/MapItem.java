package com.NorteTra.maps;

import com.NorteTra.maps.WebMercator.PixelPoint;

/**
 * Represents a marker placed on the map by {@link IconManager}.
 */
public final class MapItem {

    final IconManager owner;
    /**
     * Holds the toOrigin result that IconManager sets. It is null until updateItem runs.
     */
    private PixelPoint projected;

    /**
     * The source geographic location of this marker.
     */
    public MapPoint source;
    public TileKey tile;



    /**
     * The icon descriptor of the marker.
     */
    private IconDescriptor icon;

    /**
     * The title of the marker.
     */
    private String title;

    /**
     * The snippet representing additional information about the marker.
     */
    private String snippet;

    /**
     * The extra information about the marker.
     */
    private String extra;
    /**
     * The groupId given to addItem. Several groups share one list, so the removal loops there
     * filter on this value.
     */
    int type;
    public MapItem(IconManager owner, MapPoint source, IconDescriptor icon, int type, String title, String snippet, String extra) {
        this.owner = owner;
        this.source = source;
        this.type = type;
        // May be null when no descriptor is registered for the requested icon key.
        this.icon = icon;
            this.title = title;
            this.snippet = snippet;
        this.extra = extra;
    }

    /**
     * Returns the projected pixel position.
     */
    public final PixelPoint getProjected() {
        return this.projected;
    }



    /**
     * Sets the projected pixel position.
     *
     * @param projected The new projected pixel position.
     */
    public final void setProjected(PixelPoint projected) {
        this.projected = projected;
    }



    /**
     * Sets the icon of the marker.
     *
     * @param icon The IconDescriptor to be set.
     */
    public final void setIcon(IconDescriptor icon) {
        this.icon = icon;
    }

    /**
     * Retrieves the icon of the marker.
     *
     * @return The IconDescriptor associated with the marker.
     */
    public final IconDescriptor getIcon() {
        return this.icon;
    }

    /**
     * Retrieves the snippet of the marker.
     *
     * @return The snippet of the marker.
     */
    public final String getSnippet() {
        return this.snippet;
    }

}
