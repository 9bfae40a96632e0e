/*
 * Keeps a grid of 256-pixel tile bitmaps that covers the view, a shared static engine zoom, and
 * the world-pixel centre that moves, zooms and viewport changes update. Each change ends in
 * reloadTiles, which recomputes the top-left tile and the screen offset, carries over bitmaps
 * still in the grid, puts the blank tile outside the world and asks TileCache for the rest.
 * TileLoader then fills cells as tiles arrive and calls the listener to redraw. initTiles must run
 * before any move or zoom, because reloadTiles sizes its new grid from the old one.
 */
package com.NorteTra.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;

import com.NorteTra.maps.cache.TileCache;
import com.NorteTra.maps.control.MapControl;
import com.NorteTra.maps.control.MapState;

/**
 * The grid of 256 pixel tiles that covers the view, its position, zoom and panning. Tiles come
 * from TileCache; a cell stays null while its tile loads.
 */
public final class TileMap {
    /**
     * Static, so every TileMap shares it and getZoomLevel can read it without one; each
     * constructor overwrites it with the saved start zoom.
     */
    private static int zoomLevel = 4;
    private static TileMap current;

    /**
     * Indexed [column][row] counting from topLeft; a null cell has a load pending.
     */
    public Bitmap[][] tiles;
    /** Scale of the drawn map during a zoom animation, 1.0 otherwise. */
    public float scale = 1.0f;
    /** Tile in the top left cell of the grid. */
    public TileIndex topLeft;

    private final MapState state = new MapState();
    private final SimpleListener listener;
    private final TileCallback loader = new TileLoader();
    private int width, height;
    /** World pixel of the middle of the view, at the current zoom. */
    private double centerX, centerY;
    /**
     * reloadTiles updates this one Point in place, so whoever holds it from getOffset sees new
     * values; both coordinates lie in (-256, 0].
     */
    private final Point offset = new Point();

    public TileMap(int w, int h, TileIndex start, SimpleListener onTilesChanged) {
        width = w;
        height = h;
        topLeft = start;
        listener = onTilesChanged;
        state.map = this;
        // Clamps the saved zoom into the engine range, so a stored 20 becomes 17.
        zoomLevel = Math.max(-2, Math.min(17, MapInitializer.getStartZoom()));
        state.nightMode = MapInitializer.isNightMode();
        // Puts the start tile's top-left corner at the view's top-left corner; w / 2 is integer
        // division, so tile (10, 20) in a 1080 by 1920 view gives a centre of (3100, 6080).
        centerX = start.tileX * 256 + w / 2;
        centerY = start.tileY * 256 + h / 2;
        current = this;
    }

    public static int getZoomLevel() {
        return zoomLevel;
    }

    /** The tile map shown last. */
    public static TileMap getMap() {
        return current;
    }

    public final MapState getState() {
        return state;
    }

    public final int getViewWidth() {
        return width;
    }

    public final int getViewHeight() {
        return height;
    }

    /** Screen position of the top left tile. */
    public final Point getOffset() {
        return offset;
    }

    public final void initTiles() {
        // One extra column and one extra row cover the tiles cut by the edges: a 1080 by 1920 view
        // gets 1080/256 + 2 = 6 columns and 1920/256 + 2 = 9 rows. The new grid is empty, so
        // nothing is reused and every cell loads.
        tiles = new Bitmap[width / 256 + 2][height / 256 + 2];
        reloadTiles();
    }

    /**
     * Only the stored size changes; the grid keeps its dimensions until initTiles runs again.
     */
    public final void resize(int w, int h) {
        width = w;
        height = h;
    }

    /** Moves the map by a drag of dx, dy pixels. */
    public final void moveBy(float dx, float dy) {
        centerX -= dx;
        centerY -= dy;
        reloadTiles();
    }

    /** Puts pixel (originX, originY) of tile (tileX, tileY) at engine zoom in the middle of the view. */
    public final void setViewport(int tileX, int tileY, int originX, int originY, int zoom) {
        zoomLevel = Math.max(-2, Math.min(17, zoom));
        // Unlike zoomTo, the centre is not scaled; it is taken as a pixel at the new zoom.
        centerX = tileX * 256 + originX;
        centerY = tileY * 256 + originY;
        reloadTiles();
    }

    /** Ends a zoom of logScale levels (positive zooms in) about the middle of the view. */
    public final void zoomTo(double logScale) {
        // Engine zoom falls as the map zooms in, so logScale is subtracted: at zoom 4, a logScale
        // of 1.4 rounds to 1 and gives zoom 3.
        int zoom = Math.max(-2, Math.min(17, zoomLevel - (int) Math.round(logScale)));
        // Each engine level doubles the size of the world, so the centre scales by 2^(old − new):
        // going from 4 to 3 turns (1000, 500) into (2000, 1000), the same place.
        double factor = Math.pow(2, zoomLevel - zoom);
        centerX *= factor;
        centerY *= factor;
        zoomLevel = zoom;
        scale = 1.0f;
        reloadTiles();
    }

    /** Latitude (x) and longitude (y) of the middle of the view. */
    public final WebMercator.PixelPoint getCenter() {
        return WebMercator.CoordinateConverter.toLatLon(centerX, centerY, zoomLevel);
    }

    /** Fills the grid for the current position; tiles still on screen stay, the others load. */
    public final void reloadTiles() {
        double left = centerX - width / 2, top = centerY - height / 2;
        TileIndex old = topLeft;
        Bitmap[][] oldTiles = tiles;
        // floor rather than a cast, so a corner left of or above the world gives tile -1 and not
        // 0.
        topLeft = new TileIndex((int) Math.floor(left / 256), (int) Math.floor(top / 256));
        // The offset is where the corner of the top-left tile lands on screen: a left of 460 gives
        // tile 1 and an offset of 256 − 460 = −204.
        offset.set((int) Math.round(topLeft.tileX * 256 - left), (int) Math.round(topLeft.tileY * 256 - top));
        Bitmap[][] grid = new Bitmap[oldTiles.length][oldTiles[0].length];
        // The number of tiles along each side of the world: 1 at zoom 17, 8192 at zoom 4.
        int worldTiles = 1 << (17 - zoomLevel);
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                int x = topLeft.tileX + i, y = topLeft.tileY + j;
                // Index of the same tile in the previous grid; a bitmap found there is kept
                // without a new load.
                int oi = x - old.tileX, oj = y - old.tileY;
                if (oi >= 0 && oj >= 0 && oi < grid.length && oj < grid[0].length && oldTiles[oi][oj] != null) {
                    grid[i][j] = oldTiles[oi][oj];
                } else if (x < 0 || y < 0 || x >= worldTiles || y >= worldTiles) {
                    grid[i][j] = MapControl.blankTile;
                }
            }
        }
        // The grid and topLeft are in place before any load, because a cached tile calls
        // TileLoader back at once, and TileLoader places it using these fields.
        tiles = grid;
        for (int i = 0; i < grid.length; i++) {
            for (int j = 0; j < grid[0].length; j++) {
                if (grid[i][j] == null) {
                    TileCache.load(new TileKey(topLeft.tileX + i, topLeft.tileY + j, zoomLevel, 0), loader);
                }
            }
        }
    }

    private Bitmap night(Bitmap tile) {
        // Draws into a new bitmap, so the bitmap TileCache keeps stays in day colours.
        Bitmap copy = Bitmap.createBitmap(256, 256, Bitmap.Config.RGB_565);
        Paint paint = new Paint();
        // The matrix maps each colour channel c to 255 − c and keeps alpha, so white becomes
        // black.
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[] {
                -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0 })));
        new Canvas(copy).drawBitmap(tile, 0, 0, paint);
        return copy;
    }

    /** Puts a loaded tile into its cell, if the grid still shows it, and asks for a redraw. */
    private final class TileLoader extends TileCallback {
        @Override
        public void onTileLoaded(TileKey tile, Bitmap bitmap, boolean fromCache) {
            Bitmap shown = state.nightMode && bitmap != MapControl.blankTile ? night(bitmap) : bitmap;
            int i = tile.tileX - topLeft.tileX, j = tile.tileY - topLeft.tileY;
            // Drops tiles of another zoom, and tiles the grid has moved past since the request; i
            // and j are measured from the current topLeft.
            if (tile.zoom != zoomLevel || i < 0 || j < 0 || i >= tiles.length || j >= tiles[0].length) {
                return;
            }
            tiles[i][j] = shown;
            listener.onChange();
        }
    }
}
