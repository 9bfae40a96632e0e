/*
 * Provides two waits that tests call between runs. settle() pumps the main looper until the
 * SiteMapHelper flags fall or about two seconds pass, then forces them all false. finishTiles()
 * queues one last tile load, pumps until it is delivered or about thirty seconds pass, then resets
 * the TileCache.
 */
package com.NorteTra;

import android.graphics.Bitmap;

import com.NorteTra.maps.TileCallback;
import com.NorteTra.maps.TileKey;
import com.NorteTra.maps.cache.TileCache;

import org.robolectric.shadows.ShadowLooper;

/**
 * SiteMapHelper's "once" flags are static, so they outlive a test in the same sandbox, and a task
 * that ends after its test never clears its flag (Robolectric drops the test's looper queue).
 * A test that reaches the server starts with the tasks of the tests before it finished and the
 * flags down, as a new process would.
 */
final class Tasks {
    static void settle() throws InterruptedException {
        // Bounded at 100 rounds of 20 ms; idling lets tasks that end on the main thread clear
        // their own flags.
        for (int i = 0; i < 100 && (SiteMapHelper.cellGpsSent || SiteMapHelper.cdmaInfoSent || SiteMapHelper.gsmInfoSent
                || SiteMapHelper.serverInfoTaskStarted || SiteMapHelper.sendTaskStarted || SiteMapHelper.pushTaskStarted
                || SiteMapHelper.searchStarted || SiteMapHelper.cdmaSearchStarted || SiteMapHelper.gsmSearchStarted
                || SiteMapHelper.baiduUploadStarted); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Cleared even when the wait ran out, so the next test starts with every flag down either
        // way.
        SiteMapHelper.cellGpsSent = SiteMapHelper.cdmaInfoSent = SiteMapHelper.gsmInfoSent = false;
        SiteMapHelper.serverInfoTaskStarted = SiteMapHelper.sendTaskStarted = SiteMapHelper.pushTaskStarted = false;
        SiteMapHelper.searchStarted = SiteMapHelper.cdmaSearchStarted = SiteMapHelper.gsmSearchStarted = false;
        SiteMapHelper.baiduUploadStarted = false;
    }

    /**
     * Ends a test that opened the offline map: the tile reads it asked for reach the main thread
     * (one more read, queued behind them, marks the end), then the tiles are dropped, so that no
     * read of this test is handed to a later one.
     */
    static void finishTiles() throws InterruptedException {
        final boolean[] done = {false};
        TileCache.load(new TileKey(-1, -1, -1, 0), new TileCallback() {
            @Override
            public void onTileLoaded(TileKey tile, Bitmap bitmap, boolean fromCache) {
                done[0] = true;
            }
        });
        // Up to 1500 rounds of 20 ms; done turns true only once the callback has reached the main
        // thread.
        for (int i = 0; i < 1500 && !done[0]; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Runs after a timeout too, so any tile still loading is dropped rather than handed to the
        // next test.
        TileCache.reset();
    }
}
