package com.NorteTra.maps;

import android.graphics.Bitmap;

/**
 * Callback for map tiles; subclasses override the methods they need.
 */
public abstract class TileCallback {

    /**
     * Receives the raw data of a tile.
     *
     * @param tile The coordinates of the tile.
     * @param data The raw byte data of the tile image.
     */
    public void onTileLoaded(TileKey tile, byte[] data){

    };
    /**
     * Receives the bitmap of a tile.
     *
     * @param tile   The coordinates of the tile.
     * @param bitmap The bitmap image of the tile.
     * @param fromCache Flag passed along with the tile.
     */
    public void onTileLoaded(TileKey tile, Bitmap bitmap,boolean fromCache){

    }
}
