/*
 * Immutable holder that pairs a marker bitmap with the x and y offsets of its anchor pixel, which
 * callers read back through the getters.
 */
package com.NorteTra.maps;

import android.graphics.Bitmap;

/**
 * A marker icon and its anchor: the pixel of the bitmap that sits on the marker's position.
 */
public final class IconDescriptor {
    private final Bitmap bitmap;
    /**
     * The constructor stores any int unchecked, so offsets outside the bitmap are not rejected.
     */
    private final int offsetX;
    private final int offsetY;

    public IconDescriptor(Bitmap bitmap, int offsetX, int offsetY) {
        this.bitmap = bitmap;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public final Bitmap getBitmap() {
        return bitmap;
    }

    public final int getOffsetX() {
        return offsetX;
    }

    public final int getOffsetY() {
        return offsetY;
    }
}
