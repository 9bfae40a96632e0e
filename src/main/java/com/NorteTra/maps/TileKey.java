/*
 * An immutable tile address; TileCache keys its memory by zoom, column and row only, leaving s
 * out, and TileMap passes 0 for s.
 */
package com.NorteTra.maps;

/**
 * Key of one tile: column, row, engine zoom and source.
 */
public final class TileKey {
    public final int tileX, tileY, zoom, s;

    public TileKey(int tileX, int tileY, int zoom, int s) {
        this.tileX = tileX;
        this.tileY = tileY;
        this.zoom = zoom;
        this.s = s;
    }
}
