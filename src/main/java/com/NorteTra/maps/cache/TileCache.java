/*
 * Serves tile bitmaps from a 64-entry in-memory LRU map. Misses are read one at a time on a single
 * worker thread from the SQLite file of the current source, then delivered on the main thread. The
 * map, the database and read share the class lock. A generation counter lets reset invalidate
 * queued loads: a load whose generation no longer matches is neither read nor delivered. After
 * changing the source name, call reset so the next read opens the new file.
 */
package com.NorteTra.maps.cache;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.NorteTra.maps.MapInitializer;
import com.NorteTra.maps.MapLog;
import com.NorteTra.maps.TileCallback;
import com.NorteTra.maps.TileKey;
import com.NorteTra.maps.control.MapControl;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tiles of the current map source, kept in memory once read. A source is the tile file
 * Maps/&lt;source name&gt;.sqlitedb under AppConfig.storageDir, table tiles(x, y, z, s, image) with
 * the engine zoom as z. A tile the file lacks, or a missing file, gives the blank tile.
 */
public final class TileCache {
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Access order (third argument true) together with removeEldestEntry makes this an LRU map:
     * putting a 65th tile evicts the one used longest ago.
     */
    private static final Map<String, Bitmap> tiles = new LinkedHashMap<String, Bitmap>(64, 0.75f, true) {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            return size() > 64;
        }
    };
    private static SQLiteDatabase db;
    /** Counts the resets, so that a tile read for an earlier source is dropped. */
    private static volatile int generation;

    /** Forgets the tiles of the previous source; the next tile opens the current source's file. */
    public static synchronized void reset() {
        // Bumping the counter first makes loads already queued skip both their read and their
        // callback.
        generation++;
        tiles.clear();
        if (db != null) {
            db.close();
            db = null;
        }
    }

    /** Hands the tile to the callback: at once when it is in memory, else once read, on the main thread. */
    public static void load(final TileKey tile, final TileCallback callback) {
        Bitmap bitmap;
        synchronized (TileCache.class) {
            bitmap = tiles.get(key(tile));
        }
        if (bitmap != null) {
            // A hit calls back on the caller's thread before load returns, with fromCache true.
            callback.onTileLoaded(tile, bitmap, true);
            return;
        }
        final int source = generation;
        worker.execute(new Runnable() {
            public void run() {
                // After a reset the tile is not read, and the null never reaches the callback,
                // because the post below sees the same mismatch; generation only ever increments.
                final Bitmap loaded = source == generation ? read(tile) : null;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if (source == generation) {
                            callback.onTileLoaded(tile, loaded, false);
                        }
                    }
                });
            }
        });
    }

    private static String key(TileKey tile) {
        // Gives keys such as "4/10/20" for zoom 4, column 10, row 20.
        return tile.zoom + "/" + tile.tileX + "/" + tile.tileY;
    }

    private static synchronized Bitmap read(TileKey tile) {
        // Several loads of one missing tile can queue before the first read ends; this check lets
        // the later ones return the stored bitmap without a query.
        Bitmap bitmap = tiles.get(key(tile));
        if (bitmap != null) {
            return bitmap;
        }
        try {
            if (db == null) {
                File file = MapInitializer.getMapSourceFile();
                // If opening fails, db stays null and the next tile tries again.
                db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            }
            Cursor c = db.rawQuery("SELECT image FROM tiles WHERE x=? AND y=? AND z=?", new String[] {
                    String.valueOf(tile.tileX), String.valueOf(tile.tileY), String.valueOf(tile.zoom) });
            if (c.moveToFirst()) {
                byte[] data = c.getBlob(0);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            }
            c.close();
        } catch (Exception e) {
            MapLog.log("TileCache", "no tile file: " + e.getMessage());
        }
        if (bitmap == null) {
            // A missing file, table, row or undecodable image all end as the stored blank tile, so
            // the tile is not queried again until reset or eviction.
            bitmap = MapControl.blankTile;
        }
        tiles.put(key(tile), bitmap);
        return bitmap;
    }
}
