/*
 * Builds 256-pixel RGB_565 tiles. One is a background-coloured square with a light grey one-pixel
 * outline; the other is the same square with grey loading text. Every call returns a new bitmap.
 */
package com.NorteTra.maps.control;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * The tiles drawn where the map has no image: one while a tile loads, one where the tile file has
 * none.
 */
public final class TileImages {
    public static final int BACKGROUND_COLOR = Color.rgb(0xe8, 0xe4, 0xdc);

    public static Bitmap createLoadingTile() {
        Bitmap tile = createBlankTile();
        Paint paint = new Paint();
        paint.setColor(Color.GRAY);
        paint.setTextSize(20);
        // The text starts at x 80 with its baseline at y 134, near the middle of the tile.
        new Canvas(tile).drawText("Loading...", 80, 134, paint);
        return tile;
    }

    public static Bitmap createBlankTile() {
        Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(tile);
        canvas.drawColor(BACKGROUND_COLOR);
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(0, 0, 255, 255, paint);
        return tile;
    }
}
