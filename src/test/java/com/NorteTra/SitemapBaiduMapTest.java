/*
 * Robolectric tests drive the SitemapBaiduMap activity through its listeners, menu items, dialogs
 * and activity results, then check the overlays, fields, toasts and files it produces. setUp
 * grants every requested permission and makes AsyncTask work run on the calling thread. It also
 * makes the phone GSM and stores one site row in SCDB.db, so serving-cell lookups for 4123-4464
 * succeed. Each test launches through start(), then feeds cell changes, GPS fixes and dialog
 * clicks through helpers. Each helper idles the main looper afterwards, so posted results land
 * before the asserts. Some tests read or write GB2312 files under AppConfig.storageDir, and others
 * rely on StandInServer being started first.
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
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SitemapBaiduMapTest {
    /**
     * Shared by setUp and the tests for system services and database helpers.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granting every permission the manifest requests lets the activity reach telephony,
        // location and storage without runtime prompts.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        // background work runs in place, its results come through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Configured before any activity starts, so the map sees a GSM phone; the CDMA test
        // changes the phone type before calling start().
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(tm).setNetworkOperator("46000");
        shadowOf(tm).setDeviceId("860000000000001");
        // the serving cell 4123-4464 stands in the local site database
        SQLiteDatabase db = new SiteDbHelper(app, "SCDB.db").getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("Longitude", 116.40);
        row.put("Latitude", 39.91);
        row.put("Label", "Tower A");
        // The stored ID ends with a slash, yet the tests find this row under "4123-4464" and by CI
        // 4464 alone.
        row.put("ID", "4123-4464/");
        row.put("Info", "info");
        db.insert("cellInfoDataBase", null, row);
        db.close();
    }

    /**
     * Always sets bGetPointFromDB, so cells resolve from the local database; the extras are merged
     * afterwards and can override it. setup() runs create, start and resume, and idle() then
     * drains what those steps posted.
     */
    private SitemapBaiduMap start(Bundle extras) {
        Intent intent = new Intent(app, SitemapBaiduMap.class).putExtra("bGetPointFromDB", true);
        if (extras != null) intent.putExtras(extras);
        SitemapBaiduMap map = Robolectric.buildActivity(SitemapBaiduMap.class, intent).setup().get();
        idle();
        return map;
    }

    /**
     * Because setUp runs AsyncTask work in place, this is where their posted results, along with
     * dialogs and toasts, take effect.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the shadow's current cell as well as calling the listener, so whatever the map reads
     * back from TelephonyManager agrees with the callback.
     */
    private static void servingCell(SitemapBaiduMap map, int lac, int cid) {
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(lac, cid);
        shadowOf(map.getSystemService(TelephonyManager.class)).setCellLocation(cell);
        map.cellListener.onCellLocationChanged(cell);
        idle();
    }

    /**
     * Delivers the fix straight to the activity's listener, bypassing LocationManager.
     */
    private static void fix(SitemapBaiduMap map, double lon, double lat) {
        Location location = new Location("gps");
        location.setLongitude(lon);
        location.setLatitude(lat);
        map.locationListener.onLocationChanged(location);
        idle();
    }

    /**
     * Acts only on the most recent dialog, so a chain of dialogs needs one call per dialog, in the
     * order they open.
     */
    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static File sigFile(String name) {
        return new File(AppConfig.storageDir + "SigRecord/" + name);
    }

    /**
     * Writes in GB2312, the same charset the drive-test check reads the signal file back with.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "GB2312")) {
            out.write(text);
        }
    }

    /**
     * The seeded row gives 39.91, 116.40, which become GeoPoint E6 values 39910000 and 116400000.
     * Native graphics mode lets the closing screenshot render real pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void liveMapShowsTheGpsPositionTheLocatedServingCellAndTheSignal() throws Exception {
        SitemapBaiduMap map = start(null);
        servingCell(map, 4123, 4464);
        assertEquals(39.91, map.currentCell.lat, 1e-9);
        assertEquals(new GeoPoint(39910000, 116400000), map.gsmCellPoint);
        assertEquals(1, map.servingOverlay.size());
        // A default SignalStrength is fed before the fix, so the signal text asserted below has
        // already been built once.
        map.cellListener.onSignalStrengthsChanged(new SignalStrength());
        fix(map, 116.41, 39.91);
        assertEquals(new GeoPoint(39910000, 116410000), map.gpsPoint);
        assertEquals(1, map.gpsOverlay.size());
        // the distance to the serving cell, about 855 m
        assertEquals(855, Float.parseFloat(map.distanceText), 5);
        String text = map.signalText.getText().toString();
        // The GPS position is printed with seven decimals, so 116.41 appears as 116.4100000.
        assertTrue(text, text.contains("GSM 4123-4464 Tower A") && text.contains("GPS: 116.4100000,39.9100000"));
        assertTrue(map.overlayList.contains(map.servingOverlay) && map.overlayList.contains(map.linkGraphics));
        StartApp.shot(map, new File("target/screens/SitemapBaiduMap-live.png"));
    }

    /**
     * Menu item 5 opens the name dialog. Two positive clicks are needed, one for the name and one
     * for the confirmation that follows, before recording starts.
     */
    @Test
    public void driveTestRecordsEachFixToItsSignalFile() throws Exception {
        Bundle extras = new Bundle();
        extras.putBoolean("bEnableDT", true);
        SitemapBaiduMap map = start(extras);
        servingCell(map, 4123, 4464);
        map.cellListener.onSignalStrengthsChanged(new SignalStrength());
        shadowOf(map).clickMenuItem(5);
        map.nameInput.setText("road1");
        click(DialogInterface.BUTTON_POSITIVE);
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.fieldTestRunning);
        assertTrue(map.fieldTestName.endsWith("road1"));
        fix(map, 116.41, 39.91);
        fix(map, 116.42, 39.92);
        // The signal file takes the whole fieldTestName, which only ends with the typed name, plus
        // ".txt".
        File file = sigFile(map.fieldTestName + ".txt");
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "GB2312"));
        // Each fix adds one line. Here the first line is parsed and only the presence of the
        // second is checked. Its longitude comes from the fix, and its site latitude and cell id
        // come from the seeded row, without the trailing slash.
        SiteRecord first = new SiteRecord(in.readLine(), 1);
        assertNotNull(in.readLine());
        in.close();
        assertEquals(116.41, first.longitude, 1e-9);
        assertEquals(39.91, first.siteLatitude, 1e-9);  // the serving site's latitude
        assertEquals("4123-4464", first.extra2);
        assertEquals(2, map.signalOverlay.size());
        // stop: recording ends, further fixes are not written
        shadowOf(map).clickMenuItem(5);
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(map.fieldTestRunning);
        // The length is taken after stopping, so any line written by the next fix would change it.
        long length = file.length();
        fix(map, 116.43, 39.93);
        assertEquals(length, file.length());
    }

    /**
     * Without bEnableDT, the menu item only shows a toast. Recording stays off and the new-test
     * button stays hidden.
     */
    @Test
    public void driveTestNeedsTheFunctionEnabled() {
        SitemapBaiduMap map = start(null);
        shadowOf(map).clickMenuItem(5);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("路测"));
        assertFalse(map.fieldTestRunning);
        assertEquals(android.view.View.GONE, map.newTestButton.getVisibility());
    }

    @Test
    public void historyModeReplaysASignalFile() throws Exception {
        // Each line uses the recorded-file layout: fix position, serving-site position, network
        // type and cell id. The cell id changes from 5301-7001 to 5301-7002 on the second line,
        // and the third line carries AppConfig.callDroppedCode.
        write(sigFile("old.txt"), "116.41,39.91,-70:0,116.40,39.91,GSM,5301-7001,t,10\n"
                + "116.42,39.92,-80:3,116.40,39.91,GSM,5301-7002,t,20\n"
                + "116.42,39.92," + AppConfig.callDroppedCode + ",361,361,GSM,5301-7002,t,0\n");
        Bundle extras = new Bundle();
        extras.putBoolean("bIsLiveMapMode", false);
        extras.putString("sigFileName", "old.txt");
        // bIsLiveMapMode false replays sigFileName instead of following live fixes. The map ends
        // centred on the last sample, 39.92, 116.42.
        SitemapBaiduMap map = start(extras);
        // two samples, the handover drawn once more, the dropped call
        assertEquals(4, map.historyOverlay.size());
        assertTrue(map.overlayList.contains(map.historyOverlay));
        assertFalse(map.historyLoading);
        assertEquals(new GeoPoint(39920000, 116420000), map.mapView.getMapCenter());
    }

    @Test
    public void customCsvLayersAreImported() throws Exception {
        // "bad line" has no coordinates and is skipped. The third line lacks an info field but
        // still counts, so the layer ends up with two labels.
        write(new File(AppConfig.storageDir + "layer1.csv"), "116.40,39.91,Site 1,info\nbad line\n116.41,39.92,Site 2\n");
        Bundle extras = new Bundle();
        extras.putBoolean("bSelfLayer1", true);
        extras.putString("layerFileName1", "layer1.csv");
        SitemapBaiduMap map = start(extras);
        SiteRecord2 layer = map.layerList.get(0);
        assertEquals(2, layer.detail.size());
        assertTrue(map.overlayList.contains(layer.detail));
        assertFalse(map.layersLoading);
        // the same file again is not read twice; switched off, the layer leaves the map
        BaiduLabelOverlay loaded = layer.detail;
        extras.putBoolean("bSelfLayer1", false);
        // applySettings is called directly with the edited bundle, without relaunching. Getting
        // back the very same overlay instance shows the file was not reloaded.
        map.applySettings(extras);
        assertFalse(map.overlayList.contains(loaded));
        extras.putBoolean("bSelfLayer1", true);
        map.applySettings(extras);
        assertTrue(map.overlayList.contains(loaded));
    }

    /**
     * Menu item 2 opens sitemap_cell_input. Its answer is simulated with a network search for
     * 4123/4464, which resolves to the seeded row, and the key is formed as lac-cid.
     */
    @Test
    public void cellSearchShowsTheResultAndSavesTheFavourite() throws Exception {
        SitemapBaiduMap map = start(null);
        shadowOf(map).clickMenuItem(2);
        Intent asked = shadowOf(map).getNextStartedActivity();
        assertEquals("com.NorteTra.sitemap_cell_input", asked.getComponent().getClassName());
        Bundle answer = new Bundle();
        answer.putInt("bSearchType", AppConfig.netSearchType);
        answer.putInt("lac_sid", 4123);
        answer.putInt("cid_nid", 4464);
        shadowOf(map).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtras(answer));
        idle();
        assertEquals(new GeoPoint(39910000, 116400000), map.searchPoint);
        assertEquals("4123-4464", map.searchKey);
        assertEquals(1, map.searchOverlay.size());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Ticking the favourite and near-alarm labels before confirming writes MyFavorLocation.csv
        // and turns the alarm on.
        dialog.findViewById(R.id.baiduAddFavorLabel).performClick();
        dialog.findViewById(R.id.baiduNearAlarmLabel).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.nearAlarmOn);
        assertTrue(new File(AppConfig.storageDir + "MyFavorLocation.csv").exists());
        // the near alarm sounds once the position comes within 500 m
        fix(map, 116.45, 39.91);
        assertFalse(map.nearAlarmSounded);
        fix(map, 116.401, 39.91);
        assertTrue(map.nearAlarmSounded);
    }

    @Test
    public void localSearchFindsTheStoredCellByItsCiAloneUnderItsFullId() {
        SitemapBaiduMap map = start(null);
        // Local search types only the CI. The hit is reported under the seeded full id, and the
        // map centres on it.
        SitemapCellInputTest.search(map, 2, true, "4464");
        assertEquals(new GeoPoint(39910000, 116400000), map.mapView.getMapCenter());
        assertEquals("4123-4464", map.searchKey);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String text = ((android.widget.TextView) dialog.findViewById(R.id.baiduResultText)).getText().toString();
        assertTrue(text, text.contains("LAC-CID: 4123-4464"));
        // added to the monitor list under the full id, entering the cell is an alarm
        dialog.findViewById(R.id.baiduAddMoniLabel).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // Advances the looper clock five seconds, so delayed work posted after adding to the
        // monitor list runs before the cell changes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        servingCell(map, 4123, 4464);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("进入监控小区：4123-4464"));
        // the whole CI is matched, not its tail
        SitemapCellInputTest.search(map, 2, true, "464");
        assertEquals("未找到位置：464", ShadowToast.getTextOfLatestToast());
        assertEquals(android.view.View.GONE, map.progressBar.getVisibility());
    }

    /**
     * Menu item 3 asks for coordinates. A coordinate hit has no cell id, so its monitor row is
     * hidden. Choosing navigation draws a route from the earlier fix to the search point.
     */
    @Test
    public void coordinateSearchDrawsTheRouteWhenNavigationIsChosen() {
        SitemapBaiduMap map = start(null);
        fix(map, 116.30, 39.90);
        shadowOf(map).clickMenuItem(3);
        Intent asked = shadowOf(map).getNextStartedActivity();
        Intent answer = new Intent().putExtra("SearchLat", 39.95).putExtra("SearchLon", 116.35);
        shadowOf(map).receiveResult(asked, Activity.RESULT_OK, answer);
        idle();
        assertEquals(new GeoPoint(39950000, 116350000), map.searchPoint);
        assertEquals(android.view.View.GONE,
                ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.baiduAddMoniRow).getVisibility());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.baiduNaviLabel).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertNotNull(map.routeOverlay);
        assertTrue(map.overlayList.contains(map.routeOverlay));
        assertEquals(map.searchPoint, map.routeTarget);
    }

    @Test
    public void unlocatedSearchHitIsReportedNotShown() {
        SitemapBaiduMap map = start(null);
        // Double.MAX_VALUE coordinates give a hit with no position. The map only names its key in
        // a toast and leaves searchPoint null.
        map.showSearchResult(Double.MAX_VALUE, Double.MAX_VALUE, "?", "1-2-3", false);
        assertNull(map.searchPoint);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1-2-3"));
    }

    /**
     * In distance mode, onMapTap consumes taps and returns true. The two points are 0.01° apart at
     * 39.91°, about 854 m, which matches the "85" prefix. After the second confirmation the mode
     * ends, so a further tap returns false.
     */
    @Test
    public void distanceBetweenTwoTappedPoints() {
        SitemapBaiduMap map = start(null);
        shadowOf(map).clickMenuItem(4);
        assertTrue(map.onMapTap(new GeoPoint(39910000, 116400000)));
        click(DialogInterface.BUTTON_POSITIVE);
        map.onMapTap(new GeoPoint(39910000, 116410000));
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("您选择的两点之间的距离：85"));
        assertFalse(map.distanceMode);
        assertFalse(map.onMapTap(new GeoPoint(39910000, 116400000)));
    }

    @Test
    public void rechoosingTheSecondPointKeepsTheFirst() {
        SitemapBaiduMap map = start(null);
        shadowOf(map).clickMenuItem(4);
        map.onMapTap(new GeoPoint(39910000, 116400000));
        click(DialogInterface.BUTTON_POSITIVE);
        map.onMapTap(new GeoPoint(39910000, 116410000));
        // The neutral button discards only the second point and stays in second-point mode.
        click(DialogInterface.BUTTON_NEUTRAL);
        assertNull(map.endPoint);
        assertEquals(new GeoPoint(39910000, 116400000), map.firstPoint);
        assertTrue(map.secondPointMode && !map.firstPointMode);
    }

    @Test
    public void snapshotFromOtherOptionIsSavedAsPng() {
        SitemapBaiduMap map = start(null);
        // Menu item 8 opens OtherOption. A result with bSaveImage writes one PNG under MapImage.
        shadowOf(map).clickMenuItem(8);
        Intent asked = shadowOf(map).getNextStartedActivity();
        assertEquals("com.NorteTra.OtherOption", asked.getComponent().getClassName());
        shadowOf(map).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra("bSaveImage", true));
        idle();
        String[] saved = new File(AppConfig.storageDir + "MapImage").list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].endsWith(".png"));
    }

    @Test
    public void settingsGoToLayerSelectAndComeBack() {
        SitemapBaiduMap map = start(null);
        // Menu item 1 sends the current settings to the layer screen. The answer copies the sent
        // intent and changes two flags, which apply without idling.
        shadowOf(map).clickMenuItem(1);
        Intent asked = shadowOf(map).getNextStartedActivity();
        assertTrue(asked.getBooleanExtra("bisFromBaidu", false));
        assertEquals(1, asked.getIntExtra("usedCnt", 0));
        assertEquals("", asked.getStringExtra("layerFileName7"));
        Intent answer = new Intent(asked).putExtra("bEnableDT", true).putExtra("bAutoAnimate", false);
        shadowOf(map).receiveResult(asked, Activity.RESULT_OK, answer);
        assertTrue(map.enableDT);
        assertFalse(map.autoAnimate);
    }

    @Test
    public void unchangedSettingsLeaveTheMapLiveAndAChosenLayerFileShowsAgain() {
        SitemapBaiduMap map = start(null);
        // After confirming unchanged settings, the map is still live, so the next fix moves the
        // centre.
        LayerSelect select = LayerSelectTest.openedFrom(map, 1);
        LayerSelectTest.showsLiveMode(select);
        LayerSelectTest.confirmTo(map, select);
        fix(map, 116.42, 39.92);
        assertEquals(new GeoPoint(39920000, 116420000), map.mapView.getMapCenter());
        LayerSelectTest.chosenLayerFileShowsAgain(map, 1);
    }

    @Test
    public void withoutNetworkTheMapOffersTheWirelessSettings() {
        // Clearing the active network before start leaves data service off. The dialog's positive
        // button then opens the wireless settings and marks the activity busy.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SitemapBaiduMap map = start(null);
        assertFalse(map.dataServiceEnabled);
        click(DialogInterface.BUTTON_POSITIVE);
        Intent asked = shadowOf(map).getNextStartedActivity();
        assertEquals("android.settings.WIRELESS_SETTINGS", asked.getAction());
        assertTrue(map.activityBusy);
    }

    @Test
    public void disabledGpsOffersTheLocationSettings() {
        SitemapBaiduMap map = start(null);
        map.locationListener.onProviderDisabled("gps");
        // For a disabled GPS provider, it is the negative button that opens the location source
        // settings.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(map).getNextStartedActivity().getAction());
    }

    @Test
    public void exitAsksFirst() {
        SitemapBaiduMap map = start(null);
        // Back only opens the exit dialog; finishing waits for the positive button.
        map.onBackPressed();
        assertFalse(map.isFinishing());
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(map.isFinishing());
    }

    @Test
    public void cdmaServingCellIsLocatedByTheServerWithItsBaiduAddress() throws Exception {
        StandInServer.start();
        Tasks.settle();
        shadowOf(app.getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        SitemapBaiduMap map = start(null);
        CdmaCellLocation cell = new CdmaCellLocation();
        // The arguments are base station 4521, unknown latitude and longitude (Integer.MAX_VALUE),
        // system 13824 and network 1. With no position in the cell itself, the map must get one
        // from the server. The text shows the cell as SID-NID-BID.
        cell.setCellLocationData(4521, Integer.MAX_VALUE, Integer.MAX_VALUE, 13824, 1);
        shadowOf(map.getSystemService(TelephonyManager.class)).setCellLocation(cell);
        map.cellListener.onCellLocationChanged(cell);
        idle();
        assertEquals(23129112, map.cdmaCellPoint.getLatitudeE6(), 1);
        assertEquals(113264385, map.cdmaCellPoint.getLongitudeE6(), 1);
        String text = map.signalText.getText().toString();
        assertTrue(text, text.contains("CDMA 13824-1-4521 广州市越秀区北京路"));
        // a fix 0.01° east of the cell: the distance to it, about 1024 m
        fix(map, map.currentCdmaCell.longitude + 0.01, map.currentCdmaCell.latitude);
        // At latitude about 23.13°, 0.01° of longitude is 111320 × cos(23.13°) × 0.01 ≈ 1024 m.
        assertEquals(1024, Float.parseFloat(map.distanceText), 5);
    }

    @Test
    public void citySearchShowsTheServersCells() throws Exception {
        StandInServer.start();
        SitemapBaiduMap map = start(null);
        shadowOf(map).clickMenuItem(2);
        Bundle answer = new Bundle();
        // A city search carries the city, the CI and operator type 2. The dialog lists each server
        // cell as id, longitude, latitude and address.
        answer.putInt("bSearchType", AppConfig.citySearchType);
        answer.putString("city", "北京");
        answer.putInt("cellIDWithCity", 4464);
        answer.putInt("SrhOperatorType", 2);
        shadowOf(map).receiveResult(shadowOf(map).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtras(answer));
        idle();
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.contains("4123-4464,116.397128,39.916527,北京市东城区天安门广场"));
    }

    @Test
    public void baiduOffsetIsLearntStoredAndUploaded() throws Exception {
        StandInServer.start();
        Tasks.settle();
        // Uploads are counted before start, because setUp-independent earlier work may already
        // have posted some; only one new upload is expected.
        int uploads = StandInServer.posted("/sigandroid/upBaiduMapModi.php").size();
        SitemapBaiduMap map = start(null);
        fix(map, 113.30, 23.10);
        // The upload does not go through the main looper, so the test polls up to 100 × 50 ms,
        // about five seconds.
        for (int i = 0; i < 100 && StandInServer.posted("/sigandroid/upBaiduMapModi.php").size() == uploads; i++) Thread.sleep(50);
        Tasks.settle();
        assertEquals(uploads + 1, StandInServer.posted("/sigandroid/upBaiduMapModi.php").size());
        SQLiteDatabase db = new BaiduFixDbHelper(app, "MDBBaidu.db").getReadableDatabase();
        android.database.Cursor row = db.rawQuery("select LngFixValue, LatFixValue from ModiMapBaiduTable", null);
        assertTrue(row.moveToFirst());
        // The offsets are stored as text and compared with a tolerance of 1.
        assertEquals(6500, Integer.parseInt(row.getString(0)), 1);
        assertEquals(6000, Integer.parseInt(row.getString(1)), 1);
        db.close();
    }

    @Test
    public void monitoredCellRaisesTheInAndOutAlarms() throws Exception {
        SQLiteDatabase db = new CellMonitorDbHelper(app, "CellMonitorDB.db").getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("CellID", "4123-4464");
        row.put("Info", "watched");
        db.insert("CellMonitorTable", null, row);
        db.close();
        SitemapBaiduMap map = start(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // the monitor list searched for a cell it lacks: said so, and the next alarm is an alarm
        SitemapCellInputTest.search(map, 2, false, "4123-1");
        assertEquals("没有找到。", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        servingCell(map, 4123, 4464);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("进入监控小区：4123-4464;watched"));
        servingCell(map, 4123, 4465);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("离开监控小区："));
    }
}
