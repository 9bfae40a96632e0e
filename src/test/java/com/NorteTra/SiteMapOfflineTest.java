/*
 * Runs the SiteMapOffline activity under Robolectric against StandInServer and checks its map,
 * drive-test, call-test, search and layer features end to end. Map state lives in static
 * registries (IconManager, OverlayManager, TrackerRegistry, TileCache,
 * SiteMapOffline.searchLocation), so clean() empties them and deletes the map database before each
 * test, and finish() runs after each one. Background work is waited for with settle() or by
 * polling a running flag on the activity, after which the test reads icons, overlays, the map
 * center or posted forms. Dialogs are answered with click(), locations arrive through gpsFix(),
 * and radio state is set on the shadow TelephonyManager.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfoGsm;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ZoomControls;

import com.NorteTra.maps.IconManager;
import com.NorteTra.maps.MapInitializer;
import com.NorteTra.maps.MapItem;
import com.NorteTra.maps.MapPoint;
import com.NorteTra.maps.OverlayManager;
import com.NorteTra.maps.TileMap;
import com.NorteTra.maps.TrackerRegistry;
import com.NorteTra.maps.WebMercator;
import com.NorteTra.maps.cache.TileCache;
import com.NorteTra.maps.control.MapControl;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The offline map's jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SiteMapOfflineTest {
    /**
     * Center point used by most tests, in degrees.
     */
    static final double LAT = 39.9087, LON = 116.3975;

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void clean() throws InterruptedException {
        // first, so that tiles read for the test before are dropped when settle() runs the looper
        TileCache.reset();
        Tasks.settle();
        IconManager.clearAll();
        IconManager.siteItems.clear();
        OverlayManager.clearAll();
        TrackerRegistry.clearTrackers();
        SiteMapOffline.searchLocation = null;
        // The map database is deleted so no tiles or offsets stored by an earlier test remain, and
        // the Maps directory is recreated so it exists to be written.
        new File(AppConfig.storageDir + "Maps/default.sqlitedb").delete();
        new File(AppConfig.storageDir + "Maps").mkdirs();
    }

    @After
    public void finish() throws InterruptedException {
        // Runs after every test, including failed ones, so this test's tile work is dealt with
        // before the next clean().
        Tasks.finishTiles();
    }

    static SiteMapOffline start(Intent extras) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE");
        // setClass puts the component on the caller's intent, so any extras it carries reach the
        // activity; the permissions are granted before the build so onCreate already has them.
        return Robolectric.buildActivity(SiteMapOffline.class, extras.setClass(app, SiteMapOffline.class)).setup().get();
    }

    /** Lets worker threads (tiles, tasks) finish and their results reach the main thread. */
    static void settle(long millis) {
        // Each step sleeps and then advances the main looper clock by 50 ms; millis is rounded up
        // to whole steps, so 70 gives two steps and 0 gives none.
        for (long t = 0; t < millis; t += 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Wraps the interruption so callers need no throws clause.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    static void click(int which) {
        // which is one of the DialogInterface BUTTON_ constants; idle() runs whatever the click
        // posts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void gpsFix(SiteMapOffline map, double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // The location is stamped with the current time; simulateLocation hands it to the
        // registered listeners and idle() lets the main thread handle it.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void dragPansTheMapAndStopsFollowingTheGps() {
        SiteMapOffline map = start(new Intent());
        TileMap tiles = map.mapView.getTileMap();
        int tileX = tiles.topLeft.tileX, offsetX = tiles.getOffset().x;
        View surface = map.mapView.getChildAt(0);
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // A 256-pixel drag to the right, exactly one tile width, so the left tile index drops by
        // one while the pixel offset inside the tile is unchanged; the drag also turns followGps
        // off.
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 356, 100, 0));
        assertEquals(tileX - 1, tiles.topLeft.tileX);
        assertEquals(offsetX, tiles.getOffset().x);
        assertFalse(SiteMapOffline.followGps);

        // a GPS fix now only moves the marker, not the map
        gpsFix(map, LAT + 0.1, LON);
        assertEquals(tileX - 1, tiles.topLeft.tileX);
        // A single person marker after the new position shows that the marker was moved, not
        // added.
        assertEquals(1, IconManager.personItems.size());
    }

    @Test
    public void zoomIsAnimatedAndStopsAtMinus2And17() {
        // Levels here run downward toward detail: zoom-in lowers the level, -2 is the closest and
        // 17 the farthest, so starting at -1 one zoom-in reaches the limit.
        MapInitializer.setStartZoom(-1);
        SiteMapOffline map = start(new Intent());
        ZoomControls zoom = findZoom(map.mapView);
        View zoomIn = zoom.getChildAt(1), zoomOut = zoom.getChildAt(0);
        double lat = map.mapView.getTileMap().getCenter().x;
        zoomIn.performClick();
        // After 100 ms the animation is under way, seen as a scale above 1; after another 500 ms
        // the level has changed and the scale is back to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(map.mapView.getTileMap().scale > 1.0f);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-2, TileMap.getZoomLevel());
        assertEquals(1.0f, map.mapView.getTileMap().scale, 0);
        // getCenter().x holds the latitude, which must survive the zoom to within 1e-4 degrees.
        assertEquals(lat, map.mapView.getTileMap().getCenter().x, 1e-4);
        assertFalse(zoomIn.isEnabled());
        // A click on the disabled button must leave the level unchanged.
        zoomIn.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(-2, TileMap.getZoomLevel());

        map.mapView.setZoomLevel(16);
        // From 16 one zoom-out reaches 17, which disables zoom-out and enables zoom-in again.
        zoomOut.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(17, TileMap.getZoomLevel());
        assertFalse(zoomOut.isEnabled());
        assertTrue(zoomIn.isEnabled());
    }

    @Test
    public void aResizeKeepsOneSetOfWidgetsAndTheDriveTestButton() {
        SiteMapOffline map = start(new Intent().putExtra("bEnableDT", true));
        int views = map.mapView.getChildCount();
        // The child count must match before and after resize, so a resize does not leave a second
        // set of widgets behind.
        map.mapView.resize(800, 480);
        assertEquals(views, map.mapView.getChildCount());
        assertEquals(View.VISIBLE, MapControl.routeButton.getVisibility());
    }

    /**
     * Returns the first direct child that is a ZoomControls, or null; nested groups are not
     * searched. Its child 0 is used as zoom-out and child 1 as zoom-in.
     */
    static ZoomControls findZoom(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ZoomControls) return (ZoomControls) group.getChildAt(i);
        }
        return null;
    }

    @Test
    public void tileIndexAndPixelInsideTheTileFollowWebMercator() {
        // At level 17 the world is one 256-pixel tile, so (0,0) is tile 0 at pixel 128,128, its
        // center; at 16 the world is 2 by 2 tiles, so (0,0) falls on the corner of tile (1,1) at
        // pixel 0.
        WebMercator.PixelPoint tile = WebMercator.CoordinateConverter.toTile(0, 0, 17);
        WebMercator.PixelPoint origin = WebMercator.CoordinateConverter.toOrigin(0, 0, 17);
        assertEquals(0, tile.x, 0);
        assertEquals(128, origin.x, 1e-9);
        assertEquals(128, origin.y, 1e-9);
        tile = WebMercator.CoordinateConverter.toTile(0, 0, 16);
        origin = WebMercator.CoordinateConverter.toOrigin(0, 0, 16);
        assertEquals(1, tile.x, 0);
        assertEquals(1, tile.y, 0);
        assertEquals(0, origin.x, 1e-9);
        tile = WebMercator.CoordinateConverter.toTile(LAT, -LON, 0);
        // The tile position times 256 is a pixel position at the same level, and converting it
        // back must give the latitude, returned in x, to within 0.01 degrees.
        assertEquals(LAT, WebMercator.CoordinateConverter.toLatLon(tile.x * 256, tile.y * 256, 0).x, 0.01);
        // Tile y grows southward, so the northern point has the smaller y.
        assertTrue(WebMercator.CoordinateConverter.toTile(LAT, LON, 4).y < WebMercator.CoordinateConverter.toTile(-LAT, LON, 4).y);
    }

    @Test
    public void settingsGoToLayerSelectAndItsAnswerReplaysASignalFile() throws Exception {
        File dir = new File(AppConfig.storageDir + "SigRecord");
        dir.mkdirs();
        try (FileWriter out = new FileWriter(new File(dir, "run.txt"))) {
            // Each line starts with lon,lat and a signal code; the second line names a different
            // cell than the first, and the third carries AppConfig.callStartCode in the code
            // field.
            out.write("116.3975,39.9087,-60:0,116.4000,39.9100, ,4567-4464,2012-05-01 10:00:00,350\n");
            out.write("116.3985,39.9090,-99:0,116.4000,39.9100, ,4567-4465,2012-05-01 10:00:05,300\n");
            out.write("116.3986,39.9091," + AppConfig.callStartCode + ",0,0, ,x,2012-05-01 10:00:06, \n");
        }
        SiteMapOffline map = start(new Intent());
        // Menu item 0 asks LayerSelect for a result, and the request carries IsOfflineMap, a
        // positive usedCnt and a single space for an unset layer file name.
        shadowOf(map).clickMenuItem(0);
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("com.NorteTra.LayerSelect", asked.getComponent().getClassName());
        assertTrue(asked.getBooleanExtra("IsOfflineMap", false));
        assertTrue(asked.getIntExtra("usedCnt", 0) > 0);
        assertEquals(" ", asked.getStringExtra("layerFileName7"));

        // The answer keeps the request's extras and switches to replay mode with the file written
        // above.
        Intent answer = new Intent(asked).putExtra("bIsLiveMapMode", false).putExtra("sigFileName", "run.txt");
        shadowOf(map).receiveResult(asked, SiteMapOffline.RESULT_OK, answer);
        // Polls up to 400 times, 50 ms each, while the replay runs.
        for (int t = 0; t < 400 && map.replayRunning; t++) settle(50);
        assertFalse(map.replayRunning);
        List<MapItem> track = IconManager.trackItems;
        assertEquals(4, track.size());                       // 2 samples, 1 handover, 1 call start
        // The items come in the order the lines are read, with the item at index 1 added between
        // the two samples and the call-start item last; icons are compared by identity with the
        // ones stored under each key.
        assertSame(IconManager.iconsByKey.get(10), track.get(0).getIcon());
        assertSame(IconManager.iconsByKey.get(14), track.get(2).getIcon());
        assertSame(IconManager.iconsByKey.get(15), track.get(1).getIcon());
        assertSame(IconManager.iconsByKey.get(16), track.get(3).getIcon());
        // Only the two signal samples add heat items.
        assertEquals(2, IconManager.heatItems.size());
        assertEquals(4, OverlayManager.routeItems.size());
        // Once the replay ends the map is centered within 1e-3 degrees of the replayed track.
        assertEquals(39.9090, map.mapView.getTileMap().getCenter().x, 1e-3);
    }

    @Test
    public void unchangedSettingsLeaveTheMapLiveAndAChosenLayerFileShowsAgain() {
        SiteMapOffline map = start(new Intent());
        // LayerSelectTest's helpers open LayerSelect from menu item 0, check that it shows live
        // mode and confirm it unchanged; liveMode must then stay on, so the next location
        // recenters the map.
        LayerSelect select = LayerSelectTest.openedFrom(map, 0);
        LayerSelectTest.showsLiveMode(select);
        LayerSelectTest.confirmTo(map, select);
        assertTrue(map.liveMode);
        gpsFix(map, LAT + 0.01, LON);
        assertEquals(LAT + 0.01, map.mapView.getTileMap().getCenter().x, 1e-3);
        LayerSelectTest.chosenLayerFileShowsAgain(map, 0);
    }

    @Test
    public void driveTestRecordsTheSamplesToItsFile() throws Exception {
        SiteMapOffline map = start(new Intent().putExtra("bEnableDT", true));
        map.inputField.setText("road");
        // Two positive clicks answer the start dialogs, the first after the name road is typed;
        // fieldTestRunning must then be set.
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.fieldTestRunning);
        // signalRecord is set directly so the next location records a sample with code -70:0,
        // adding exactly one site item and one track item.
        map.signalRecord = new SiteRecord("0,0,-70:0,0,0, , , , ", 1);
        gpsFix(map, LAT, LON);
        assertEquals(1, IconManager.siteItems.size());
        assertEquals(1, IconManager.trackItems.size());
        String name = map.testFileName;

        // The route button ends this test and, after a new name, starts the next one; the first
        // file then holds exactly one line and the site items are cleared.
        MapControl.routeButton.performClick();
        map.inputField.setText("next");
        click(DialogInterface.BUTTON_POSITIVE);
        // The file is the saved testFileName plus .txt under SigRecord, and its line starts with
        // LON,LAT and the code.
        List<String> lines = Files.readAllLines(new File(AppConfig.storageDir + "SigRecord/" + name + ".txt").toPath());
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).startsWith(LON + "," + LAT + ",-70:0,"));
        assertTrue(name.endsWith("road"));
        assertTrue(map.testFileName.endsWith("next"));
        assertEquals(0, IconManager.siteItems.size());
    }

    @Test
    public void customLayersAreImported() throws Exception {
        try (FileWriter out = new FileWriter(AppConfig.storageDir + "layer1.csv")) {
            // Two valid lines and one malformed line; only the valid two become point items.
            out.write("116.40,39.91,Site A\n116.41,39.92,Site B\nbad line\n");
        }
        // bSelfLayer1 with layerFileName1 makes the activity import the file on a background task,
        // watched through layerTaskStarted.
        SiteMapOffline map = start(new Intent().putExtra("bSelfLayer1", true).putExtra("layerFileName1", "layer1.csv"));
        for (int t = 0; t < 400 && map.layerTaskStarted; t++) settle(50);
        assertFalse(map.layerTaskStarted);
        assertEquals(2, IconManager.countPointItems());
        // Imported points take the icon stored under key 41.
        assertSame(IconManager.iconsByKey.get(41), ((MapItem) IconManager.pointItems.get(0)).getIcon());
    }

    @Test
    public void lonLatSearchShowsTheResultAndSavesAFavourite() throws Exception {
        // The favourites file is deleted first, so the saved text read at the end starts with this
        // search's row.
        new File(AppConfig.storageDir + "MyFavorLocation.csv").delete();
        SiteMapOffline map = start(new Intent());
        gpsFix(map, LAT, LON);
        // Menu item 2 asks searchlonlat for a result, and the answer uses the same SearchLon and
        // SearchLat extras that activity returns.
        shadowOf(map).clickMenuItem(2);
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("com.NorteTra.searchlonlat", asked.getComponent().getClassName());
        shadowOf(map).receiveResult(asked, SiteMapOffline.RESULT_OK,
                new Intent().putExtra("SearchLon", 116.40).putExtra("SearchLat", 39.91));
        // Waits for the result dialog, whose checkboxes addFavorCheck and naviCheck exist only
        // once it is shown.
        for (int t = 0; t < 400 && map.addFavorCheck == null; t++) settle(50);
        map.addFavorCheck.setChecked(true);
        map.naviCheck.setChecked(true);
        // Confirming with both boxes checked adds one star item, saves the point and starts the
        // route request watched through routeTaskRunning.
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, IconManager.starItems.size());
        for (int t = 0; t < 400 && map.routeTaskRunning; t++) settle(50);
        assertTrue(map.routePoints.size() >= 2);        // the route from the directions service
        // Every route point becomes exactly one overlay item.
        assertEquals(map.routePoints.size(), OverlayManager.overlayItems.size());
        String saved = new String(Files.readAllBytes(new File(AppConfig.storageDir + "MyFavorLocation.csv").toPath()));
        // The row begins with lon, lat and the name searchLonLat; the doubles are written in
        // Java's shortest form, so 116.40 appears as 116.4.
        assertTrue(saved.startsWith("116.4,39.91,searchLonLat,40"));
    }

    @Test
    public void routeFromTheDirectionsServiceIsDecoded() {
        SiteMapOffline map = start(new Intent());
        // decodePolyline returns one MapPoint per encoded coordinate pair; the asserts check the
        // first latitude, the second longitude and the third latitude.
        List points = map.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, points.size());
        assertEquals(38.5, ((MapPoint) points.get(0)).getLatitude(), 1e-9);
        assertEquals(-120.95, ((MapPoint) points.get(1)).getLongitude(), 1e-9);
        assertEquals(43.252, ((MapPoint) points.get(2)).getLatitude(), 1e-9);
    }

    @Test
    public void theOfflineMapEndsAfterItsTimeUnlessTheUserIsAFan() {
        SiteMapOffline map = start(new Intent());
        // Advancing the clock by NOTICE_DELAY finishes a normal session, while with IsADAFans the
        // same delay leaves it open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SiteMapOffline.NOTICE_DELAY));
        assertTrue(map.isFinishing());
        SiteMapOffline fan = start(new Intent().putExtra("IsADAFans", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SiteMapOffline.NOTICE_DELAY));
        assertFalse(fan.isFinishing());
    }

    @Test
    public void theServingCellIsLocatedDrawnAndItsDistanceShown() {
        // Both cells go into the local history first: the serving cell 4567-4464 lies 0.01 degrees
        // east of the center and the neighbour 4567-4465 0.01 degrees north.
        CellSite known = new CellSite(4567, 4464, 460, 0);
        known.lon = LON + 0.01;
        known.lat = LAT;
        new SiteMapHelper().saveGsmHistory(RuntimeEnvironment.getApplication(), known);
        CellSite neighbor = new CellSite(4567, 4465, 460, 0);
        neighbor.lon = LON;
        neighbor.lat = LAT + 0.01;
        new SiteMapHelper().saveGsmHistory(RuntimeEnvironment.getApplication(), neighbor);
        SiteMapOffline map = start(new Intent());
        TelephonyManager phone = (TelephonyManager) map.getSystemService(Context.TELEPHONY_SERVICE);
        CellInfoGsm heard = new CellInfoGsm();
        // The neighbour is heard through getAllCellInfo with LAC 4567 and CID 4465, MCC 460, MNC
        // 00.
        heard.setCellIdentity(new CellIdentityGsm(4567, 4465, 0, 0, "460", "00", "", "", java.util.Collections.<String>emptyList()));
        shadowOf(phone).setAllCellInfo(java.util.Collections.<android.telephony.CellInfo>singletonList(heard));
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4567, 4464);
        // Setting the serving cell starts its lookup, watched through gsmTaskRunning.
        shadowOf(phone).setCellLocation(cell);
        for (int t = 0; t < 400 && map.gsmTaskRunning; t++) settle(50);
        // currentCell.lat equal to LAT shows the serving cell's position came from the saved
        // history.
        assertEquals(LAT, map.currentCell.lat, 1e-9);
        assertEquals(1, IconManager.towerItems.size());
        assertEquals(1, TrackerRegistry.trackers.size());
        for (int t = 0; t < 400 && map.neighborTaskRunning; t++) settle(50);
        assertEquals(1, IconManager.mobileItems.size());         // the neighbour, from the history
        // GSM strength -73 is expected to show as -73:0 in view 10 and to be sent as sig.
        shadowOf(phone).setSignalStrength(new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-73, 0,
                Integer.MAX_VALUE), new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(),
                new CellSignalStrengthNr()));
        int sent = StandInServer.posted("/sigandroid/androidSigGSM.php").size();
        gpsFix(map, LAT, LON);
        // The location at LAT,LON is 0.01 degrees of longitude from the serving cell, about 1113 m
        // times cos 39.9, roughly 854 m, so distanceText must read over 800.
        assertTrue(map.distanceText != null && Float.parseFloat(map.distanceText) > 800);
        assertTrue(((TextView) map.mapView.findViewById(10)).getText().toString().contains("4567-4464  信号: -73:0"));
        // Waits for a new androidSigGSM.php form beyond the count taken before the location; it
        // carries the GPS latitude and the cell's own longitude.
        for (int t = 0; t < 400 && StandInServer.posted("/sigandroid/androidSigGSM.php").size() == sent; t++) settle(50);
        Map<String, String> report = SiteMapHelperServicesTest.last("/sigandroid/androidSigGSM.php");
        assertEquals("-73:0", report.get("sig"));
        assertEquals(LAT, Double.parseDouble(report.get("GPSlat")), 1e-9);
        assertEquals(LON + 0.01, Double.parseDouble(report.get("celllon")), 1e-9);
    }

    @Test
    public void callTestDialsTheSetNumberAndMarksItsEvents() {
        // The call test takes its settings from the callTelConfig preferences: one call, duration
        // 2, number 10010.
        RuntimeEnvironment.getApplication().getSharedPreferences("callTelConfig", 0).edit()
                .putInt("number_of_calls", 1).putInt("call_duration", 2).putString("called_number", "10010").commit();
        SiteMapOffline map = start(new Intent().putExtra("bEnableDT", true).putExtra("bEnableCallDT", true));
        // gpsFix is set directly so call events have a position without a location update.
        map.gpsFix = new LocationInfo(location(LAT, LON));
        // the phone answers: the call stays off hook until the test ends it
        shadowOf((TelephonyManager) map.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE);
        for (int t = 0; t < 400 && map.callRunning; t++) settle(50);
        assertEquals("tel:10010", shadowOf(map).getNextStartedActivity().getData().toString());
        // One call placed and one connected, drawn as two call items under icon keys 16 and 18.
        assertEquals(1, map.callDtHelper.callCount);
        assertEquals(1, map.callDtHelper.connectedCount);
        assertEquals(2, IconManager.countCallItems());
        assertSame(IconManager.iconsByKey.get(16), ((MapItem) IconManager.callItems.get(0)).getIcon());
        assertSame(IconManager.iconsByKey.get(18), ((MapItem) IconManager.callItems.get(1)).getIcon());
    }

    static Location location(double lat, double lon) {
        // A Location with an empty provider name and only latitude and longitude set.
        Location loc = new Location("");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        return loc;
    }

    @Test
    public void aCellIsSearchedByCity() {
        SiteMapOffline map = start(new Intent());
        // Menu item 1 opens the cell search; the answer picks the city search type with city, cell
        // id 4464 and operator type 0.
        shadowOf(map).clickMenuItem(1);
        Intent asked = shadowOf(map).getNextStartedActivityForResult().intent;
        shadowOf(map).receiveResult(asked, SiteMapOffline.RESULT_OK, new Intent().putExtra("bSearchType", AppConfig.citySearchType)
                .putExtra("city", "北京").putExtra("cellIDWithCity", 4464).putExtra("SrhOperatorType", 0));
        for (int t = 0; t < 400 && map.gsmSearchPending; t++) settle(50);
        // The answer dialog lists matching cells in the same ids,lon,lat form that
        // searchGsmCellByCity returns.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("4123-4464,116.397128,39.916527"));
    }

    @Test
    public void aCellIsFoundInTheMonitorList() {
        // saveCellMonitor stores 4567-4464 under the name gate; searching it shows that name,
        // while 4567-1 gives the not-found dialog and leaves the progress bar hidden.
        SiteMapHelper.saveCellMonitor("4567-4464", "gate", RuntimeEnvironment.getApplication());
        SiteMapOffline map = start(new Intent());
        SitemapCellInputTest.search(map, 1, false, "4567-4464");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("gate"));
        SitemapCellInputTest.search(map, 1, false, "4567-1");
        assertEquals("未找到", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(View.GONE, MapControl.progressBar.getVisibility());
    }

    @Test
    public void aLocalSearchFindsTheStoredCellByItsCiAlone() {
        // The stored cell is found from its CI 4464 alone and the map is centered on it, while 99
        // gives a not-found toast instead of a dialog.
        CellInfoTextTest.knownCell(RuntimeEnvironment.getApplication(), "4567-4464", LON + 0.01, LAT + 0.01, "east gate");
        SiteMapOffline map = start(new Intent());
        SitemapCellInputTest.search(map, 1, true, "4464");
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("east gate"));
        assertEquals(LAT + 0.01, map.mapView.getTileMap().getCenter().x, 1e-3);
        SitemapCellInputTest.search(map, 1, true, "99");
        assertEquals("未找到", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, MapControl.progressBar.getVisibility());
    }

    @Test
    public void aCdmaPhoneLocatesItsCellAndRecordsCdmaSamples() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The phone type is set before the activity starts, so it reads it and picks networkType
        // 2.
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        SiteMapOffline map = start(new Intent().putExtra("bEnableDT", true));
        assertEquals(2, map.networkType);
        click(DialogInterface.BUTTON_POSITIVE);
        ((RadioGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).check(1);
        click(DialogInterface.BUTTON_POSITIVE);                // FieldTestStartListener2, Ec/Io
        assertEquals(1, map.signalMode);
        CdmaCellLocation cell = new CdmaCellLocation();
        // Android's argument order is base station id, latitude, longitude, system id, network id,
        // so this is SID 13824, NID 1, BID 4521, and the tower snippet reads SID-NID-BID.
        cell.setCellLocationData(4521, 0, 0, 13824, 1);
        shadowOf(phone).setCellLocation(cell);
        for (int t = 0; t < 400 && map.cdmaTaskRunning; t++) settle(50);
        assertEquals(23.129112, map.cdmaCell.latitude, 1e-4);
        assertEquals("13824-1-4521", ((MapItem) IconManager.towerItems.get(0)).getSnippet());
        shadowOf(phone).setSignalStrength(new SignalStrength());
        shadowOf(Looper.getMainLooper()).idle();
        gpsFix(map, 23.13, 113.26);
        assertEquals(1, IconManager.trackItems.size());
        // A CDMA sample's code has five ':'-separated fields, against two in a GSM code such as
        // -73:0.
        assertEquals(5, map.signalRecord.code.split(":").length);
    }
}
