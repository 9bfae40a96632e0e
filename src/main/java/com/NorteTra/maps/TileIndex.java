/*
 * A mutable column/row pair; TileMap.reloadTiles builds a new one for topLeft each time and
 * compares it with the previous one.
 */
package com.NorteTra.maps;

/**
 * Column and row of a tile, such as the one shown in the top left cell of the tile grid.
 */
public final class TileIndex {
    public int tileX;
    public int tileY;

    public TileIndex(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }
}
