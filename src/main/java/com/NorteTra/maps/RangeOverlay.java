package com.NorteTra.maps;

/**
 * Key of one tile: column, row, engine zoom and source. The same values are read as x/y/z and as
 * tileX/tileY/zoom.
 */
public final class RangeOverlay {
    public final int x, y, z, s;
    public final int tileX, tileY, zoom;

    public RangeOverlay(int x, int y, int z, int s) {
        this.x = this.tileX = x;
        this.y = this.tileY = y;
        this.z = this.zoom = z;
        this.s = s;
    }
}
