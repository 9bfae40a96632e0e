package com.NorteTra.maps;

/**
 * The tile shown in the top left cell of the tile grid.
 */
public final class MapType {
    public int tileX;
    public int tileY;

    public MapType(int tileX, int tileY) {
        this.tileX = tileX;
        this.tileY = tileY;
    }
}
