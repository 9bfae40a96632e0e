/*
 * Checks the offline map's tile drawing with native graphics. tiles() writes solid-colour
 * 256-pixel PNG tiles into an SQLite file named after a map source. SiteMapOffline loads those
 * tiles into TileMap's grid, and the tests read pixels from the grid, from a screenshot or from a
 * drawn canvas. Setup reuses SiteMapOfflineTest's clean-up and helpers, and teardown waits for
 * tile loading to end. MapInitializer and TileCache hold static state, so tests that change the
 * zoom, source or night mode set them back.
 */
package com.NorteTra;

import static com.NorteTra.SiteMapOfflineTest.LAT;
import static com.NorteTra.SiteMapOfflineTest.LON;
import static com.NorteTra.SiteMapOfflineTest.settle;
import static com.NorteTra.SiteMapOfflineTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.widget.RadioGroup;

import com.NorteTra.maps.IconManager;
import com.NorteTra.maps.MapInitializer;
import com.NorteTra.maps.MapItem;
import com.NorteTra.maps.OverlayItem2;
import com.NorteTra.maps.OverlayManager;
import com.NorteTra.maps.TileMap;
import com.NorteTra.maps.WebMercator;
import com.NorteTra.maps.cache.TileCache;
import com.NorteTra.maps.control.MapControl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The offline map's tiles, drawn for real (native graphics); no server is asked. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflineTilesTest {

    @Before
    public void clean() throws InterruptedException {
        // Reuses the other test class's clean-up so both classes start from the same stored map
        // state.
        new SiteMapOfflineTest().clean();
    }

    @After
    public void finish() throws InterruptedException {
        // Waits for the tile loaders to end so none of them writes into the next test's grid.
        Tasks.finishTiles();
    }

    /** Writes the n x n tiles of one colour around the start point into Maps/<source>.sqlitedb. */
    static void tiles(String source, int color, int zoom, int n) {
        Bitmap tile = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
        tile.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        tile.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The tile holding the start point at this zoom; the grid of written tiles is centred on
        // its integer part.
        WebMercator.PixelPoint c = WebMercator.CoordinateConverter.toTile(LAT, LON, zoom);
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(AppConfig.storageDir + "Maps/" + source + ".sqlitedb", null);
        db.execSQL("CREATE TABLE IF NOT EXISTS tiles (x int, y int, z int, s int, image blob)");
        // Runs from c - n/2 to c + n/2 inclusive, so n = 9 gives 9 x 9 tiles and n = 1 only the
        // centre tile; an even n such as 4 gives 5 per side.
        for (int x = (int) c.x - n / 2; x <= (int) c.x + n / 2; x++) {
            for (int y = (int) c.y - n / 2; y <= (int) c.y + n / 2; y++) {
                // Every row gets the same PNG bytes, and the s column is always 0.
                db.execSQL("INSERT INTO tiles VALUES (?, ?, ?, 0, ?)", new Object[] { x, y, zoom, png.toByteArray() });
            }
        }
        db.close();
    }

    /** Waits (up to 20 s) until the grid holds no loading tile. */
    static void tilesLoaded(TileMap map) {
        // 400 rounds of 50 ms is the 20 s bound; a null cell means a tile still loading, since a
        // tile missing from the file is filled with blankTile, as the second test shows.
        for (int t = 0; t < 400 && hasNull(map.tiles); t++) settle(50);
    }

    static boolean hasNull(Bitmap[][] tiles) {
        for (Bitmap[] column : tiles) for (Bitmap tile : column) if (tile == null) return true;
        return false;
    }

    static int centerPixel(TileMap map) {
        tilesLoaded(map);
        // Subtracting the grid's offset maps the view centre into grid pixels: a width of 480 and
        // an offset.x of 112 give 128, which is column 0 and pixel 128.
        int w = map.getViewWidth() / 2 - map.getOffset().x, h = map.getViewHeight() / 2 - map.getOffset().y;
        return map.tiles[w / 256][h / 256].getPixel(w % 256, h % 256);
    }

    @Test
    public void showsTheTilesWithMarkersAndTrailOverThem() throws Exception {
        MapInitializer.setStartZoom(4);
        // Nine tiles per side, so the whole view is green and not just the centre.
        tiles("default", Color.GREEN, 4, 9);
        NorteTra home = Robolectric.buildActivity(NorteTra.class).setup().get();
        home.getWindow().getDecorView().findViewWithTag("SiteMapOffline").performClick();
        SiteMapOffline map = start(shadowOf(home).getNextStartedActivity());
        settle(1000);
        TileMap tiles = map.mapView.getTileMap();
        assertEquals(Color.GREEN, centerPixel(tiles));
        Location here = new Location("");
        here.setLatitude(LAT);
        here.setLongitude(LON);
        // Markers go through the static map after the map is already showing, so they must be
        // drawn over the loaded tiles.
        SiteMapOffline.addMarker(here, TileMap.getMap(), IconManager.TYPE_TOWER, 9, "Cell", "4123-4464", "");
        SiteMapOffline.addMarker(here, TileMap.getMap(), IconManager.TYPE_SITE, 2, "Track", "", "");
        // A second Track point 0.01 degree east turns the single site into a trail with a start
        // and an end.
        here.setLongitude(LON + 0.01);
        SiteMapOffline.addMarker(here, TileMap.getMap(), IconManager.TYPE_SITE, 2, "Track", "", "");
        File png = new File("target/screens/SiteMapOffline.png");
        StartApp.shot(map, png);
        byte[] bytes = Files.readAllBytes(png.toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        int[] at = new int[2];
        map.mapView.getLocationInWindow(at);
        // A point 5 px in from the left edge shows only the tile colour, while the centre is
        // covered by the markers placed at the start point.
        assertEquals(Color.GREEN, shot.getPixel(at[0] + 5, at[1] + 120));
        assertTrue(shot.getPixel(at[0] + tiles.getViewWidth() / 2, at[1] + tiles.getViewHeight() / 2) != Color.GREEN);
        // the trail got its start and end icons (keys 3 and 4)
        assertSame(IconManager.iconsByKey.get(3), ((MapItem) IconManager.siteItems.get(0)).getIcon());
        assertSame(IconManager.iconsByKey.get(4), ((MapItem) IconManager.siteItems.get(1)).getIcon());
    }

    @Test
    public void aTileTheFileLacksOrAMissingFileDrawsTheBlankTile() {
        MapInitializer.setStartZoom(4);
        // Only the centre tile exists, so every other cell must become blankTile.
        tiles("default", Color.GREEN, 4, 1);
        SiteMapOffline map = start(new Intent());
        TileMap tiles = map.mapView.getTileMap();
        assertEquals(Color.GREEN, centerPixel(tiles));
        int blank = 0;
        for (Bitmap[] column : tiles.tiles) {
            for (Bitmap tile : column) {
                assertTrue(tile != null);
                if (tile == MapControl.blankTile) blank++;
            }
        }
        // All cells but one are blank, and the assertion in the loop has already shown that none
        // was left null.
        assertEquals(tiles.tiles.length * tiles.tiles[0].length - 1, blank);

        MapInitializer.setMapSourceName("none");
        // The cache is reset so the centre tile is not served from memory once the source has no
        // file.
        TileCache.reset();
        map.reloadMap();
        tilesLoaded(tiles);
        int w = tiles.getViewWidth() / 2 - tiles.getOffset().x, h = tiles.getViewHeight() / 2 - tiles.getOffset().y;
        assertSame(MapControl.blankTile, tiles.tiles[w / 256][h / 256]);
        MapInitializer.setMapSourceName("default");
    }

    @Test
    public void aRouteOfTwoPointsIsDrawnToItsEnd() {
        MapInitializer.setStartZoom(4);
        tiles("default", Color.GREEN, 4, 9);
        SiteMapOffline map = start(new Intent());
        TileMap tiles = map.mapView.getTileMap();
        tilesLoaded(tiles);
        WebMercator.PixelPoint c = tiles.getCenter();
        // A link between two points near the grid centre produces route overlay items.
        map.drawLink(SiteMapOfflineTest.location(c.x, c.y), SiteMapOfflineTest.location(c.x, c.y + 0.01), tiles);
        Bitmap shot = Bitmap.createBitmap(tiles.getViewWidth(), tiles.getViewHeight(), Bitmap.Config.ARGB_8888);
        map.mapView.draw(new Canvas(shot));
        WebMercator.PixelPoint from = ((OverlayItem2) OverlayManager.routeItems.get(0)).getProjected();
        // A pixel 20 px right of the route's first projected item must differ from the tile green,
        // so part of the route was drawn there.
        assertTrue(shot.getPixel((int) from.x + 20, (int) from.y) != Color.GREEN);
    }

    @Test
    public void sourceAndNightModeAreChosenFromTheMenu() {
        MapInitializer.setStartZoom(4);
        // Starts in day mode so that the later switch to night mode can be seen.
        MapInitializer.setMapMode(false);
        tiles("default", Color.GREEN, 4, 5);
        tiles("blue", Color.BLUE, 4, 5);
        SiteMapOffline map = start(new Intent());
        settle(500);
        // Menu item 4 shows the sources as a radio group; checking id 1 picks "blue", as the next
        // assertion shows.
        shadowOf(map).clickMenuItem(4);
        RadioGroup sources = (RadioGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        sources.check(1);
        settle(500);
        assertEquals("blue", MapInitializer.getMapSourceName());
        assertEquals(Color.BLUE, centerPixel(map.mapView.getTileMap()));

        // Menu item 6 shows the map mode choices, and id 1 turns night mode on.
        shadowOf(map).clickMenuItem(6);
        ((RadioGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).check(1);
        settle(500);
        assertTrue(MapInitializer.isNightMode());
        // Night mode turns the blue tiles yellow, the RGB inverse of blue; alpha is forced to 0xff
        // so that only the colour is compared.
        assertEquals(Color.YELLOW, centerPixel(map.mapView.getTileMap()) | 0xff000000);
        // Resets the static mode and source so later tests start in day mode on the default file.
        MapInitializer.setMapMode(false);
        MapInitializer.setMapSourceName("default");
    }
}
