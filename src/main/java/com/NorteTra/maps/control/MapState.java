/*
 * Keeps a tile map's night flag and drives its zoom; map must be set before these methods run,
 * which the TileMap constructor does.
 */
package com.NorteTra.maps.control;

import com.NorteTra.maps.IconManager;
import com.NorteTra.maps.MapInitializer;
import com.NorteTra.maps.OverlayManager;
import com.NorteTra.maps.TileMap;
import com.NorteTra.maps.TrackerRegistry;

/**
 * Zoom and drawing mode of a tile map.
 */
public final class MapState {
    public TileMap map;
    public boolean nightMode;

    public MapState() {
    }

    /** Goes to the engine zoom level, about the middle of the view, and re-projects the markers. */
    public final void setZoomLevel(int zoom) {
        // zoomTo subtracts its argument, so passing current − target lands on the target: at zoom
        // 4, setZoomLevel(2) passes 2 and ends at 2.
        map.zoomTo(TileMap.getZoomLevel() - zoom);
        // Reads the zoom again so the markers use the clamped level, for example -2 after
        // setZoomLevel(-5).
        zoom = TileMap.getZoomLevel();
        IconManager.refreshAll(zoom);
        OverlayManager.refreshAll(zoom);
        TrackerRegistry.refreshTrackers(zoom);
    }

    /** Keeps the current zoom level as the one the map opens with next time. */
    public final void update() {
        MapInitializer.setStartZoom(TileMap.getZoomLevel());
    }

    /** Night mode draws the tiles with inverted colours. */
    public final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        // An empty grid stops reloadTiles from reusing bitmaps drawn in the old mode, so every
        // cell comes back through TileLoader.
        map.tiles = new android.graphics.Bitmap[map.tiles.length][map.tiles[0].length];
        map.reloadTiles();
    }
}
