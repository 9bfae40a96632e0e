/*
 * Robolectric tests that drive the SiteMap activity through its jobs and its error paths. Each
 * test seeds whatever it needs (SQLite rows through the db helpers, shared preferences, text files
 * under the storage root, telephony state), builds the activity with start() from extras() built
 * by extras(), then feeds it cell locations, signal strengths and GPS positions through Android
 * shadows. After each input it idles the main looper and checks overlays, views, saved files,
 * dialogs and started intents. Background tasks run inline, so their results are posted to the
 * main looper and one idle completes them. Statics that outlive an activity
 * (SiteMapHelper.cellGpsSent, AppConfig.defaultSearchType) are reset around the tests that depend
 * on them.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Every test builds its own SiteMap through start(), so no activity is shared between tests; files
 * under root and the static fields are what can carry over.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteMapTest {
    @Before
    public void finishEarlierTasks() throws InterruptedException {
        // Tasks.settle() can throw InterruptedException, which is why this setup method declares
        // it.
        Tasks.settle();
    }

    /**
     * The Robolectric application, used for system services, preferences and the database helpers.
     */
    private Application app;
    /**
     * The folder AppConfig chose; every signal file, layer CSV and favourites file the tests write
     * or read is resolved against it.
     */
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so the activity's permission checks find
        // them granted and never stop to ask.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        // the tasks run their background part at once, on the calling thread
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Started before any activity exists; the reports the map sends are later read back
        // through SiteMapHelperServicesTest.last.
        StandInServer.start();
        // AppConfig keeps the folder it found first, so the files go there
        root = new File(AppConfig.storageDir);
        // Drive tests save into SigRecord and history mode reads from it, so the folder must exist
        // before either runs.
        new File(root, "SigRecord").mkdirs();
        // Removed so the favourite tests read only the line they add; their startsWith checks
        // would fail if an earlier run's lines came first.
        new File(root, "MyFavorLocation.csv").delete();
    }

    /**
     * Restores the search type after every test, so a test that opens the search screen does not
     * inherit the type another test's map left behind.
     */
    @After
    public void tearDown() {
        // a static that the map sets for the search screen
        AppConfig.defaultSearchType = AppConfig.netSearchType;
    }

    /**
     * setup() takes the activity through create, start and resume; the idle that follows runs the
     * work they posted, such as a no-network dialog or a finished task's result.
     */
    private SiteMap start(Bundle extras) {
        SiteMap map = Robolectric.buildActivity(SiteMap.class, new Intent(app, SiteMap.class).putExtras(extras)).setup().get();
        ShadowLooper.idleMainLooper();
        return map;
    }

    /**
     * Takes key/value pairs: ("bIsSat", true, "sigFileName", "h.txt") gives one boolean and one
     * string extra. Any value that is not a Boolean is cast to String, so a number would throw
     * ClassCastException, and an odd count runs past the array.
     */
    private static Bundle extras(Object... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Boolean) b.putBoolean((String) kv[i], (Boolean) kv[i + 1]);
            else b.putString((String) kv[i], (String) kv[i + 1]);
        }
        return b;
    }

    /**
     * Feeds one GPS position at speed 3 m/s, stamped with the current wall clock and
     * elapsed-realtime times, and idles so every listener reacts to it.
     */
    private void fix(double lon, double lat) {
        // the map asks for fixes GPSTime (3) seconds apart
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLongitude(lon);
        l.setLatitude(lat);
        l.setSpeed(3f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(l);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Makes the given GSM LAC and CID the serving cell; the idle delivers the change to the map's
     * listener before the caller asserts.
     */
    private void serveCell(int lac, int cid) {
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCellLocation(cell);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Inserts one site row into SCDB.db, the database the map reads its cells and sites from. Info
     * is always "info " plus the label, which the snippet checks rely on; cellInfoDataBase rows
     * also get Bearing 90 and BeamWidth 60.
     */
    private void siteInDb(String table, double lon, double lat, String label, String id) {
        SQLiteDatabase db = new SiteDbHelper(app, "SCDB.db").getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("Longitude", lon);
        v.put("Latitude", lat);
        v.put("Label", label);
        v.put("ID", id);
        v.put("Info", "info " + label);
        if (table.equals("cellInfoDataBase")) {
            v.put("Bearing", 90.0);
            v.put("BeamWidth", 60.0);
        }
        db.insert(table, null, v);
        // Closing before the activity starts leaves the map to open the database on its own.
        db.close();
    }

    /**
     * Writes in GB2312, the same encoding the favourite checks use when they read the map's output
     * back.
     */
    private static void write(File f, String text) throws Exception {
        f.getParentFile().mkdirs();
        try (OutputStreamWriter w = new OutputStreamWriter(new FileOutputStream(f), "GB2312")) {
            w.write(text);
        }
    }

    /**
     * Clicks a dialog button and idles, so whatever the button's handler posted has run before the
     * next assertion.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void liveMapLocatesTheServingCellFollowsTheGpsAndReportsToTheServer() {
        // The static outlives the activity, so it is cleared here; the server report checked at
        // the end depends on it starting false.
        SiteMapHelper.cellGpsSent = false;
        SiteMap map = start(extras("bAutoAnimate", true));
        // One unregistered neighbour, 4123-4465, is set before the serving cell arrives, so the
        // lookup that follows finds it and the neighbour layer holds one marker.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setAllCellInfo(java.util.Arrays.asList(
                CellInfoGsmBuilder.newBuilder().setRegistered(false)
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(4123).setCid(4465).build()).build()));
        // No database row exists for 4123-4464, so its position comes from the server: latitude
        // 39916527 is 39.916527 degrees in micro-degrees.
        serveCell(4123, 4464);
        assertNotNull(map.gsmPoint);
        assertEquals(39916527, map.gsmPoint.getLatitudeE6());
        assertTrue(map.overlays.contains(map.servingOverlay));
        assertEquals(1, map.servingOverlay.size());
        assertEquals("the neighbour cell, located", 1, map.neighborOverlay.size());

        // GSM RSSI -73 and bit error rate 0; the map's signal code joins them as "-73:0".
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setSignalStrength(new SignalStrength(
                new CellSignalStrengthCdma(), new CellSignalStrengthGsm(-73, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
                new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr()));
        ShadowLooper.idleMainLooper();
        assertEquals("-73:0", map.signalInfo.code);
        fix(116.41, 39.92);
        assertEquals(39920000, map.gpsPoint.getLatitudeE6());
        assertTrue(map.overlays.contains(map.gpsOverlay));
        assertNotNull("line from the GPS to the serving cell", map.targetLine);
        // cellDistance is kept as text. From 116.41, 39.92 to the cell at 116.397128, 39.916527
        // the longitude gap of 0.0129 degrees is about 1.1 km at this latitude, so it must exceed
        // 1000.
        assertTrue(Float.parseFloat(map.cellDistance) > 1000);
        String info = ((TextView) map.findViewById(R.id.textViewInfo)).getText().toString();
        // The info line joins the serving cell id, the signal code and the neighbour count, so one
        // check covers all three inputs.
        assertTrue(info, info.contains("4123-4464") && info.contains("-73:0") && info.contains("邻区：1"));
        assertEquals(16, map.mapView.getZoomLevel());
        // The last request the server received on that path must carry the same cell, signal and
        // GPS longitude the screen shows.
        Map<String, String> report = SiteMapHelperServicesTest.last("/sigandroid/androidSigGSM.php");
        assertEquals("4123-4464", report.get("CellInfo"));
        assertEquals("-73:0", report.get("sig"));
        assertEquals("116.41", report.get("GPSlon"));
    }

    @Test
    public void cdmaPhoneLocatesItsServingCellFromTheDatabase() {
        // The part of ID before the slash is matched against SID-NID-BID, so this row answers the
        // CDMA cell set below.
        siteInDb("cellInfoDataBase", 113.30, 23.10, "C1", "13824-1-4521/x");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        // Satellite mode applies no correction offset, so the expected point is the row's raw
        // coordinates in micro-degrees.
        SiteMap map = start(extras("bIsSat", true));
        CdmaCellLocation cell = new CdmaCellLocation();
        // Base station id 4521, position 0/0, system id 13824 and network id 1; the title then
        // starts with SID-NID-BID, "13824-1-4521".
        cell.setCellLocationData(4521, 0, 0, 13824, 1);
        shadowOf(tm).setCellLocation(cell);
        ShadowLooper.idleMainLooper();
        assertEquals(new GeoPoint(23100000, 113300000), map.cdmaPoint);
        assertEquals(1, map.servingOverlay.size());
        assertTrue(((TextView) map.findViewById(R.id.textViewTitle)).getText().toString().startsWith("13824-1-4521"));
    }

    @Test
    public void monitoredCellShowsItsAlarmText() {
        // One monitored cell, "4123-568", with the text the alarm is expected to show.
        SQLiteDatabase db = new CellMonitorDbHelper(app, "CellMonitorDB.db").getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("CellID", "4123-568");
        v.put("Info", "Hospital");
        db.insert("CellMonitorTable", null, v);
        db.close();
        SiteMap map = start(new Bundle());
        // Entering the monitored cell shows both the alarm text and a toast while both alarms are
        // at their starting setting.
        serveCell(4123, 568);
        TextView alarm = map.findViewById(R.id.textViewAlarm);
        assertTrue(alarm.getText().toString().contains("Hospital"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Hospital"));
        // cellmonitor turns the entering alarm off: the text still shows, with no toast
        shadowOf(map).clickMenuItem(8);
        Intent sent = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("com.NorteTra.cellmonitor", sent.getComponent().getClassName());
        shadowOf(map).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("bCellMoniInAlarm", false).putExtra("bCellMoniOutAlarm", true));
        // Cleared so the count below covers only toasts from the moves that follow.
        ShadowToast.reset();
        serveCell(4123, 569);
        assertTrue("leaving the monitored cell", alarm.getText().toString().startsWith("离开监控小区"));
        serveCell(4123, 568);
        assertTrue(alarm.getText().toString().startsWith("进入监控小区"));
        // The one toast comes from leaving the cell; re-entering updates the text only.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void driveTestWritesItsSamplesToTheNamedSignalFile() throws Exception {
        // bEnableDT shows the new-test button. The first dialog takes the name and the second
        // confirms the start, so both positive clicks are needed before a test runs.
        SiteMap map = start(extras("bEnableDT", true));
        map.findViewById(R.id.buttonNewFieldTest).performClick();
        map.testNameInput.setText("road1");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        String name = map.newTestName;
        // newTestName keeps the typed text at its end; the file name is read from the field, not
        // rebuilt.
        assertTrue(name.endsWith("road1"));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.fieldTestRunning);
        fix(116.41, 39.92);
        fix(116.42, 39.93);
        assertTrue(map.overlays.contains(map.signalOverlay));
        // One signal marker per position received while the test runs.
        assertEquals(2, map.signalOverlay.size());
        // a new test while one runs: the running one is saved under its name
        map.findViewById(R.id.buttonNewFieldTest).performClick();
        map.testNameInput.setText("road2");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        String second = map.newTestName;
        // The first test's file holds one line per position; the second line begins with the
        // second position's longitude and latitude and has nine comma-separated fields, the same
        // layout history mode reads.
        List<String> lines = Files.readAllLines(new File(root, "SigRecord/" + name + ".txt").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).startsWith("116.42,39.93,"));
        assertEquals(9, lines.get(1).split(",").length);
        // The neutral answer starts the second test with an empty signal layer.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals("the signal layer starts empty", 0, map.signalOverlay.size());
        fix(116.43, 39.94);
        // reset, clearing the signal: the test ends and is saved
        shadowOf(map).clickMenuItem(7);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertFalse(map.fieldTestRunning);
        assertFalse(map.overlays.contains(map.signalOverlay));
        // The second test saved only the one position received after it started.
        assertEquals(1, Files.readAllLines(new File(root, "SigRecord/" + second + ".txt").toPath()).size());
    }

    /** The serving cell dialog's Label button, the new label typed and confirmed. */
    private static void rename(SiteMap map, String label) {
        // Menu item 5 opens the serving cell dialog; labelInput is built by the Label dialog, so
        // it can only be set after the neutral click.
        shadowOf(map).clickMenuItem(5);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        map.labelInput.setText(label);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void servingCellLabelIsRenamed() {
        // The label "Tower A" comes from this row because bGetPointFromDB makes the map look the
        // cell up in the database.
        siteInDb("cellInfoDataBase", 116.40, 39.91, "Tower A", "4123-567/x");
        SiteMap map = start(extras("bGetPointFromDB", true));
        serveCell(4123, 567);
        rename(map, "North tower");
        assertEquals("North tower", map.gsmCell.label);
        assertTrue(map.servingOverlay.getItem(0).getSnippet().startsWith("North tower\n"));
        // The new label is also stored in the GSM history, so a later lookup of 4123-567 returns
        // it.
        assertEquals("North tower", SiteMapHelper.loadGsmHistory(new CellSite(4123, 567, 460, 0), app).label);
    }

    @Test
    public void aRenamedCellComesBackWithItsNewLabelAtItsNextLookup() {
        SiteMap map = start(extras("bGetPointFromDB", true));
        // located by the server, the cell gets its history row
        serveCell(4123, 4464);
        rename(map, "North tower");
        // Moving away and back forces a fresh lookup, so the label must come from history rather
        // than from the cell object already held.
        serveCell(4123, 4465);
        serveCell(4123, 4464);
        assertEquals("North tower", map.gsmCell.label);
        assertTrue(map.servingOverlay.getItem(0).getSnippet().startsWith("North tower\n"));
    }

    @Test
    public void callTestDialsTheSetNumberAndMarksItsEvents() {
        // Two calls of 3 s each to 10010, with 1 between them.
        app.getSharedPreferences("callTelConfig", 0).edit().putInt("number_of_calls", 2).putInt("call_duration", 3)
                .putInt("pause_between_calls", 1).putString("called_number", "10010").commit();
        // An off-hook call state is what the test reads as a connected call, so both calls count.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        SiteMap map = start(extras("bEnableCallDT", true));
        fix(116.41, 39.92);
        // Menu item 6 starts the call test; with tasks run inline the whole loop finishes during
        // the idle below.
        shadowOf(map).clickMenuItem(6);
        ShadowLooper.idleMainLooper();
        assertEquals("tel:10010", shadowOf(map).getNextStartedActivity().getDataString());
        assertFalse(map.callRunning);
        assertEquals(2, map.callDtHelper.connectedCount);
        // start, end, start, end
        assertEquals(4, map.signalOverlay.size());
        // The title starts with the number of calls made, here 2.
        assertTrue(((TextView) map.findViewById(R.id.textViewTitle)).getText().toString().startsWith("起呼：2次"));
    }

    @Test
    public void historyModeReplaysASignalFile() throws Exception {
        // Two signal lines in the nine-field drive-test layout, then a call-dropped event line
        // whose 999 values and blanks fill the other fields.
        write(new File(root, "SigRecord/h.txt"),
                "116.40,39.90,-70:0,116.41,39.91,GPRS,10-567,t1,100\n"
                + "116.42,39.92,-80:0,116.43,39.93,GPRS,10-600,t2,200\n"
                + "116.42,39.92," + AppConfig.callDroppedCode + ",999,999, ,10-600,t3, \n");
        // Live mode off plus a file name switches the map to replaying that file from SigRecord.
        SiteMap map = start(extras("bIsLiveMapMode", false, "sigFileName", "h.txt", "bIsSat", true));
        assertTrue(map.overlays.contains(map.historyLineOverlay));
        assertTrue(map.historyLineOverlay instanceof SegmentOverlay);
        // two signal markers, one handover marker, one call event
        assertEquals(4, map.historySignalOverlay.size());
        // One site marker per distinct serving cell in the file: 10-567 and 10-600.
        assertEquals(2, map.historySiteOverlay.size());
        // The event snippet holds the event name, the time field (t3) and the cell from the same
        // line.
        assertEquals("CALLD ROPPED: \n  t3\n  Cell:  10-600", map.historySignalOverlay.getItem(3).getSnippet());
    }

    @Test
    public void customLayersAreImportedFromTheirCsvFiles() throws Exception {
        // The header line is skipped; the first row's fourth column, "extra", is appended to the
        // name on its own line in the snippet.
        write(new File(root, "layer1.csv"), "lon,lat,name\n116.40,39.90,Site 1,extra\n116.50,39.95,Site 2\n");
        SiteMap map = start(extras("bSelfLayer1", true, "layerFileName1", "layer1.csv", "bIsSat", true));
        // Layer 1 is read back from map.layers at index 1.
        LabelOverlay layer = ((SiteInfo) map.layers.get(1)).detail;
        assertEquals(2, layer.size());
        assertEquals("Site 1\nextra", layer.getItem(0).getSnippet());
        assertTrue(map.overlays.contains(layer));
        // dataLoading is cleared once the inline import has finished.
        assertFalse(map.dataLoading);
    }

    @Test
    public void siteDatabaseLayerShowsTheSitesAroundThePosition() {
        siteInDb("SiteDataBaseTabletest2", 116.41, 39.92, "DB site", "9-9");
        // The second row is one degree of longitude east of the first, about 85 km, so only the
        // nearby one is drawn.
        siteInDb("SiteDataBaseTabletest2", 117.41, 39.92, "far away", "9-8");
        SiteMap map = start(extras("bLoadDataBaseLayerCMCC", true, "bIsSat", true));
        fix(116.41, 39.92);
        fix(116.411, 39.921);
        // The counts are checked after the second position.
        assertEquals(1, map.siteOverlay.size());
        assertEquals("without labels", "DB site\ninfo DB site\noLable", map.siteOverlay.getItem(0).getSnippet());
        assertTrue(map.overlays.contains(map.siteOverlay));
    }

    @Test
    public void localCellSearchShowsTheResultAndSavesAFavourite() throws Exception {
        siteInDb("cellInfoDataBase", 116.30, 39.80, "Tower B", "10-20/x");
        // NorteTra's local-search button opens the map in that mode
        SiteMap map = start(extras("bLocalSearch", true));
        // In this mode the map opens the cell input screen for a result as soon as it starts, with
        // the local search type and the phone type.
        Intent sent = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("com.NorteTra.sitemap_cell_input", sent.getComponent().getClassName());
        assertEquals(AppConfig.localSearchType, sent.getIntExtra("bSearchType", -1));
        // The input screen takes its search type from that same intent.
        assertEquals(AppConfig.localSearchType, Robolectric.buildActivity(sitemap_cell_input.class, sent).setup().get().searchType);
        assertEquals(TelephonyManager.PHONE_TYPE_GSM, sent.getIntExtra("MyPhoneType", 0));
        // The answer built by SitemapCellInputTest.answer is delivered as the screen's result.
        shadowOf(map).receiveResult(sent, Activity.RESULT_OK, SitemapCellInputTest.answer(sent, true, "20"));
        ShadowLooper.idleMainLooper();
        // The result id is the row's ID up to the slash.
        assertEquals("10-20", map.resultId);
        // The map centres on the row's position passed through toMapPoint, so any correction
        // offset is applied.
        assertEquals(map.toMapPoint(116.30, 39.80), map.mapView.getMapCenter());
        assertEquals(1, map.searchOverlay.size());
        map.addFavorCheck.setChecked(true);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        String favor = new String(Files.readAllBytes(new File(root, "MyFavorLocation.csv").toPath()), "GB2312");
        // The favourite line starts with longitude, latitude, id and 30; Java prints 116.30 as
        // 116.3.
        assertTrue(favor.startsWith("116.3,39.8,10-20,30,"));
    }

    @Test
    public void localCellSearchFallsBackOnTheHistoryAndSaysWhenNothingIsFound() {
        CellSite stored = new CellSite(10, 30, 460, 0);
        stored.lon = 116.5;
        stored.lat = 39.7;
        // Only the history knows cell 10-30, so finding it shows the search falls back on the
        // history.
        new SiteMapHelper().saveGsmHistory(app, stored);
        SiteMap map = start(new Bundle());
        SitemapCellInputTest.search(map, 2, true, "30");
        assertEquals("10-30", map.resultId);
        assertEquals(map.toMapPoint(116.5, 39.7), map.mapView.getMapCenter());
        // A failed search toasts the missing CID and leaves the previous result in place.
        SitemapCellInputTest.search(map, 2, true, "99");
        assertEquals("未找到：99", ShadowToast.getTextOfLatestToast());
        assertEquals("10-30", map.resultId);
    }

    @Test
    public void cdmaLocalCellSearchFindsAHistoryOrSiteDatabaseCellByItsBid() {
        // A history entry for SID 13824, NID 1, BID 4521.
        CdmaCellInfo stored = new CdmaCellInfo(13824, 1, 4521);
        stored.longitude = 113.3;
        stored.latitude = 23.1;
        new SiteMapHelper().saveCdmaHistory(app, stored);
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        SiteMap map = start(extras("bIsSat", true));
        // A CDMA phone searches by BID alone and gets back the full SID-NID-BID id.
        SitemapCellInputTest.search(map, 2, true, "4521");
        assertEquals("13824-1-4521", map.resultId);
        assertEquals(new GeoPoint(23100000, 113300000), map.mapView.getMapCenter());
        // a site-database cell is found under its full SID-NID-BID; a GSM id with that CI is not it
        siteInDb("cellInfoDataBase", 113.40, 23.20, "C2", "10-4522/13824-2-4522/");
        // The row's first id, 10-4522, shares the CI 4522, yet the result must be the CDMA id
        // taken from the second part.
        SitemapCellInputTest.search(map, 2, true, "4522");
        assertEquals("13824-2-4522", map.resultId);
        assertEquals(new GeoPoint(23200000, 113400000), map.mapView.getMapCenter());
    }

    @Test
    public void netCellSearchAndTheRouteToIt() {
        SiteMap map = start(new Bundle());
        // A GPS position first, so the route has a starting point.
        fix(116.40, 39.90);
        // Menu item 2 opens the search screen; the result intent answered below stands for its
        // net-type answer with LAC 4123 and CID 4465.
        shadowOf(map).clickMenuItem(2);
        Intent result = new Intent().putExtra("bSearchType", AppConfig.netSearchType).putExtra("lac_sid", 4123).putExtra("cid_nid", 4465);
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertEquals("4123-4465", map.resultId);
        // The server's position for 4123-4465, in micro-degrees.
        assertEquals(new GeoPoint(39915119, 116403963), map.cellPoint);
        // Ticking navigation and confirming the result dialog requests a route to the cell.
        map.naviCheck.setChecked(true);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.naviOn);
        assertFalse(map.routeLoading);
        assertTrue(map.overlays.contains(map.routeOverlay));
        GeoPoint end = (GeoPoint) map.routeList.get(map.routeList.size() - 1);
        // The route ends at the cell: 39915119 micro-degrees is 39.915119, within 1e-5 of
        // 39.91512.
        assertEquals(39.91512, end.getLatitudeE6() / 1e6, 1e-5);
    }

    @Test
    public void citySearchListsTheCellsInMulCellSearchWindow() {
        SiteMap map = start(new Bundle());
        shadowOf(map).clickMenuItem(2);
        // A city search for CID 4464 in the given city, operator type 0.
        Intent result = new Intent().putExtra("bSearchType", AppConfig.citySearchType).putExtra("city", "北京")
                .putExtra("cellIDWithCity", 4464).putExtra("SrhOperatorType", 0);
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        Intent list = shadowOf(map).getNextStartedActivity();
        assertEquals("com.NorteTra.MulCellSearchWindow", list.getComponent().getClassName());
        // The list is passed as text, each cell as id, longitude, latitude and more; the window
        // parses it into one cell.
        assertTrue(list.getStringExtra("MulCellSearchResult").startsWith("4123-4464,116.397128,39.916527,"));
        assertEquals(1, Robolectric.buildActivity(MulCellSearchWindow.class, list).setup().get().cells.size());
        assertFalse(map.gsmCitySearchRunning);
    }

    @Test
    public void labelSearchFindsASiteByItsLabel() {
        siteInDb("SiteDataBaseTable2", 116.30, 39.80, "Central Park", "77");
        SiteMap map = start(new Bundle());
        shadowOf(map).clickMenuItem(2);
        // "Park" matches the label "Central Park" as part of it.
        Intent result = new Intent().putExtra("bSearchType", AppConfig.labelSearchType).putExtra("Lable", "Park");
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        // No idle is needed: the label search result is already set when receiveResult returns.
        assertEquals("77", map.resultId);
        assertEquals(new GeoPoint(39800000, 116300000), map.cellPoint);
    }

    @Test
    public void coordinateSearchIsSavedAsAFavouriteWithStyle40() throws Exception {
        SiteMap map = start(new Bundle());
        // Menu item 3 opens the coordinate input; the result carries latitude 31.2 and longitude
        // 121.5 as doubles.
        Intent result = new Intent().putExtra("SearchLat", 31.2).putExtra("SearchLon", 121.5);
        shadowOf(map).clickMenuItem(3);
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        assertEquals("searchLonLat", map.resultId);
        assertEquals(new GeoPoint(31200000, 121500000), map.cellPoint);
        // The result text contains the place name for the searched point.
        assertTrue(((TextView) map.findViewById(R.id.textViewResult)).getText().toString().contains("上海市"));
        map.addFavorCheck.setChecked(true);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        String favor = new String(Files.readAllBytes(new File(root, "MyFavorLocation.csv").toPath()), "GB2312");
        // A coordinate favourite is written with 40 after its id, and it adds no cell monitor
        // record.
        assertTrue(favor.startsWith("121.5,31.2,searchLonLat,40,"));
        assertEquals("no monitor entry for coordinates", 0, SiteMapHelper.countCellMonitorRecords(app));
    }

    @Test
    public void distanceBetweenTwoTappedPoints() {
        SiteMap map = start(new Bundle());
        // Menu item 4 starts measuring; each tap adds a point and a dialog asks whether to keep
        // it.
        shadowOf(map).clickMenuItem(4);
        map.tapOverlay.onTap(new GeoPoint(39900000, 116400000), map.mapView);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        map.tapOverlay.onTap(new GeoPoint(39950000, 116400000), map.mapView);
        // choose the second point again
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        map.tapOverlay.onTap(new GeoPoint(39910000, 116400000), map.mapView);
        assertEquals(2, map.distanceOverlay.size());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("您选择的两点之间的距离："));
        float metres = Float.parseFloat(toast.substring(toast.indexOf('：') + 1));
        // The kept points differ by 0.01 degrees of latitude at the same longitude, about 0.01 ×
        // 111.2 km = 1112 m, with 5 m allowed.
        assertEquals(1112, metres, 5);
        // Confirming ends the measurement: the distance layer is dropped and further taps are not
        // handled.
        assertNull(map.distanceOverlay);
        assertFalse(map.tapOverlay.onTap(new GeoPoint(0, 0), map.mapView));
    }

    @Test
    public void settingsGoToLayerSelectAndComeBack() {
        SiteMap map = start(new Bundle());
        // LayerSelectTest.openedFrom opens the settings screen from the map; the use count it
        // shows is 1 on this first opening.
        LayerSelect select = LayerSelectTest.openedFrom(map, 1);
        assertEquals("the real count of uses", 1, select.usedCount);
        LayerSelectTest.showsLiveMode(select);
        LayerSelectTest.confirmTo(map, select);
        assertTrue(map.isLiveMode);
        fix(116.41, 39.92);
        // In live mode a new GPS position centres the map on it.
        assertEquals(map.toMapPoint(116.41, 39.92), map.mapView.getMapCenter());
        // a choice made there is shown the next time
        select = LayerSelectTest.openedFrom(map, 1);
        select.findViewById(R.id.Sat).performClick();
        LayerSelectTest.confirmTo(map, select);
        assertTrue(map.isSatellite);
        // Choosing satellite sets the offset mode to 0, matching the later check that satellite
        // mode maps points unchanged.
        assertEquals(0, map.offset.mode);
        assertTrue(((RadioButton) LayerSelectTest.openedFrom(map, 1).findViewById(R.id.Sat)).isChecked());
        // Back asks for confirmation; only the positive answer finishes the activity.
        map.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.isFinishing());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void noNetworkDialogOpensTheWirelessSettings() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // No active network makes the map show its dialog during start(); the positive answer
        // opens the wireless settings for a result.
        shadowOf(cm).setActiveNetworkInfo(null);
        SiteMap map = start(new Bundle());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(map).getNextStartedActivityForResult().intent.getAction());
        assertTrue(map.subScreenOpened);
    }

    @Test
    public void gpsProviderOffAsksForTheLocationSettings() {
        // With the GPS provider off the start-up dialog offers the location settings; here it is
        // the negative button that opens them.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        SiteMap map = start(new Bundle());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void aMissingSignalFileLeavesTheLiveLayers() {
        // A file name that does not exist leaves no history line, an empty history signal layer,
        // no dialog and the tap layer in place.
        SiteMap map = start(extras("bIsLiveMapMode", false, "sigFileName", "none.txt"));
        assertNull(map.historyLineOverlay);
        assertEquals(0, map.historySignalOverlay.size());
        assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());
        assertTrue(map.overlays.contains(map.tapOverlay));
    }

    @Test
    public void callTestNeedsItsSettingFromLayerSelect() {
        SiteMap map = start(new Bundle());
        // Without bEnableCallDT, menu item 6 starts no task and dials nothing; it only shows a
        // toast about the call test.
        shadowOf(map).clickMenuItem(6);
        assertNull(map.callTask);
        assertNull(shadowOf(map).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("呼叫测试"));
    }

    @Test
    public void outsideSatelliteModeTheCorrectionOffsetShiftsTheMap() {
        SQLiteDatabase db = new ModiMapDbHelper(app, "MDB.db").getWritableDatabase();
        ContentValues v = new ContentValues();
        v.put("Longitude", 116.41);
        v.put("Latitude", 39.92);
        // The fix values are stored as text in micro-degrees: 6100 for longitude and 1300 for
        // latitude.
        v.put("LngFixValue", "6100");
        v.put("LatFixValue", "1300");
        db.insert("ModiMapDataBaseTable", null, v);
        db.close();
        SiteMap map = start(new Bundle());
        // Mode 1 means the correction database is in use, chosen because it holds a row.
        assertEquals(1, map.offset.mode);
        fix(116.41, 39.92);
        // After a position near the row, 116.4, 39.9 maps to 116400000 + 6100 and 39900000 + 1300
        // micro-degrees.
        assertEquals("from the correction database", new GeoPoint(39901300, 116406100), map.toMapPoint(116.4, 39.9));
        // the GPS position is the base point of a manual correction
        shadowOf(map).clickMenuItem(9);
        assertEquals("com.NorteTra.ModiMapWindow", shadowOf(map).getNextStartedActivity().getComponent().getClassName());
        assertEquals(116410000, app.getSharedPreferences("ManuModimapConfig", 0).getInt("ManuLon1E6ToModi", 0));
        assertEquals(1, app.getSharedPreferences("ManuModimapConfig", 0).getInt("ManumodiPointType", 0));
        // the manual correction wins once mapmodi has stored it
        app.getSharedPreferences("ManuModimapConfig", 0).edit().putInt("ManuLon1E6ModiValue", 500).putInt("ManuLat1E6ModiValue", -300).commit();
        // onResume rereads the preferences: manual values switch the mode to 2 and give 116400000
        // + 500 and 39900000 - 300.
        map.onResume();
        assertEquals(2, map.offset.mode);
        assertEquals(new GeoPoint(39899700, 116400500), map.toMapPoint(116.4, 39.9));
        map.isSatellite = true;
        // In satellite mode no offset is applied, whichever mode is set.
        assertEquals(new GeoPoint(39900000, 116400000), map.toMapPoint(116.4, 39.9));
    }

    @Test
    public void aManualCorrectionRedrawsTheCellsAndSitesAlreadyOnTheMap() {
        siteInDb("SiteDataBaseTabletest2", 116.41, 39.92, "DB site", "9-9");
        // A neighbour cell, a serving cell and a database site are all on the map before the
        // correction, so all three layers must be redrawn.
        shadowOf((TelephonyManager) app.getSystemService(TelephonyManager.class)).setAllCellInfo(java.util.Arrays.asList(
                CellInfoGsmBuilder.newBuilder().setRegistered(false)
                        .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(4123).setCid(4465).build()).build()));
        SiteMap map = start(extras("bLoadDataBaseLayerCMCC", true));
        serveCell(4123, 4464);
        fix(116.41, 39.92);
        fix(116.411, 39.921);
        // With no correction rows the offset is zero, so the marker sits exactly on the raw cell
        // point.
        assertEquals(map.gsmPoint, map.servingOverlay.getItem(0).getPoint());
        // 地图纠偏, manual correction: the marker 60 px right and 40 px up of the base point, confirmed
        shadowOf(map).clickMenuItem(9);
        // The correction window is built from the intent the map started, and the manual screen
        // from the one the window started.
        ModiMapWindow window = Robolectric.buildActivity(ModiMapWindow.class, shadowOf(map).getNextStartedActivity()).setup().get();
        window.findViewById(R.id.buttonManuModi).performClick();
        mapmodi modi = Robolectric.buildActivity(mapmodi.class, shadowOf(window).getNextStartedActivity()).setup().get();
        modi.findViewById(R.id.radioModiMapMarker).performClick();
        View m = modi.findViewById(R.id.mapviewmodi);
        long t = SystemClock.uptimeMillis();
        // A tap 60 px right of and 40 px above the map view's centre moves the marker east and
        // north.
        for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP })
            modi.dispatchTouchEvent(MotionEvent.obtain(t, t, action, m.getWidth() / 2 + 60, m.getHeight() / 2 - 40, 0));
        modi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // onResume picks up the stored correction; both offsets are positive because the marker
        // moved east and north.
        map.onResume();
        assertTrue(map.offset.lonOffset > 0 && map.offset.latOffset > 0);
        // Every layer placed before the change now sits at its corrected point: serving cell,
        // first neighbour and database site.
        assertEquals(map.toMapPoint(map.gsmPoint), map.servingOverlay.getItem(0).getPoint());
        CellSite neighbour = map.neighborCells.get(0);
        assertEquals(map.toMapPoint(neighbour.lon, neighbour.lat), map.neighborOverlay.getItem(0).getPoint());
        assertEquals(map.toMapPoint(116.41, 39.92), map.siteOverlay.getItem(0).getPoint());
    }

    @Test
    public void polylineDecodesToMicroDegrees() {
        // Google's documented example: (38.5,-120.2), (40.7,-120.95), (43.252,-126.453)
        List points = SiteMap.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, points.size());
        assertEquals(new GeoPoint(38500000, -120200000), points.get(0));
        assertEquals(new GeoPoint(43252000, -126453000), points.get(2));
    }
}
