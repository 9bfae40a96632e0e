/*
 * Drives the CellInfoText screen under Robolectric with a shadowed GSM or CDMA phone, location
 * manager and Wi-Fi scan list, and checks its text, reports, preferences and log files. start
 * keeps the activity controller so that leave can end the lifecycle after each test. Cell
 * positions come either from rows knownCell writes to the local site database or from the server,
 * and StandInServer.posted returns the forms the screen sent to a path. waitFor waits for
 * background work by polling while it pumps the main looper.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.telephony.CellInfo;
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
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CellInfoTextTest {
    @Before
    public void finishEarlierTasks() throws InterruptedException {
        Tasks.settle();
    }

    private Context app;
    private ActivityController<CellInfoText> controller;

    /** The screen's refresh timer runs until it is destroyed, as when the user leaves it. */
    @After
    public void leave() {
        // The null check covers a test that fails before start; pause, stop and destroy follow the
        // lifecycle order.
        if (controller != null) controller.pause().stop().destroy();
    }

    private CellInfoText start() {
        // setup runs create, start and resume, so the screen's listeners and timers are live when
        // the test goes on.
        controller = Robolectric.buildActivity(CellInfoText.class).setup();
        return controller.get();
    }
    private TelephonyManager phone;

    @Before
    public void grantAndSetUpAGsmPhone() {
        app = RuntimeEnvironment.getApplication();
        // Grants the phone-state and location permissions, and gives the shadowed phone a GSM
        // type, an operator and a device ID.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        shadowOf(phone).setNetworkOperator("46000");
        shadowOf(phone).setDeviceId("860000000000001");
    }

    static void knownCell(Context context, String key, double lon, double lat, String label) {
        // Writes straight into the cellInfoDataBase table of SCDB.db, where the screen looks cells
        // up; each call opens and closes its own connection.
        SQLiteDatabase db = new SiteDbHelper(context, "SCDB.db").getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("Longitude", lon);
        row.put("Latitude", lat);
        row.put("Label", label);
        // The ID column holds the key plus a trailing slash, for example "4101-20001/" for LAC
        // 4101 and CID 20001.
        row.put("ID", key + "/");
        row.put("Info", "test");
        db.insert("cellInfoDataBase", null, row);
        db.close();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Runs up to 250 rounds of 20 ms, about 5 s, idling the main looper each round so that
        // callbacks posted by background work run. It returns quietly on timeout and leaves the
        // failure to the assertions that follow.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    private static GsmCellLocation cell(int lac, int cid) {
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(lac, cid);
        return location;
    }

    @Test
    public void servingAndNeighbourCellsAreLocatedFromTheLocalDatabase() throws Exception {
        knownCell(app, "4101-20001", 116.4, 39.9, "Serving site");
        knownCell(app, "4101-20002", 116.41, 39.91, "Neighbour site");
        // An unregistered GSM cell in the all-cell-info list stands for a neighbour of the serving
        // cell.
        List<CellInfo> neighbours = Arrays.asList(CellInfoGsmBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setLac(4101).setCid(20002).build()).build());
        shadowOf(phone).setAllCellInfo(neighbours);
        CellInfoText screen = start();
        shadowOf(phone).setCellLocation(cell(4101, 20001));
        // A gsmInfo latitude below 90 counts as located; the neighbour lookup must also have
        // finished before the text is read.
        waitFor(() -> screen.gsmInfo.lat < 90 && !screen.neighborTaskRunning);
        String text = ((TextView) screen.findViewById(R.id.textViewCellInfo)).getText().toString();
        assertTrue(text, text.contains("LAC: 4101  CID: 20001"));
        assertTrue(text, text.contains("Serving site"));
        // The coordinates appear with seven decimals, longitude first, then the site label.
        assertTrue(text, text.contains("NB 4101-20002: 116.4100000, 39.9100000 Neighbour site"));
    }

    @Test
    public void aCellIdOver65535StaysTheSameLocatedCellOnTheNextTick() throws Exception {
        // 70000 does not fit in 16 bits, and 70000 − 65536 = 4464, so the row keyed 4101-4464 is
        // the one the screen has to find.
        knownCell(app, "4101-4464", 116.4, 39.9, "Big cell site");
        CellInfoText screen = start();
        shadowOf(phone).setCellLocation(cell(4101, 70000));
        waitFor(() -> screen.gsmInfo.lat < 90 && !screen.neighborTaskRunning);
        CellSite located = screen.gsmInfo;
        // A second tick with the same cell location must keep the very same CellSite object, which
        // assertSame checks, rather than look the cell up again.
        screen.refreshSignalDisplay();
        ShadowLooper.idleMainLooper();
        waitFor(() -> !screen.neighborTaskRunning);
        assertSame(located, screen.gsmInfo);
    }

    static SignalStrength gsmSignal(int dbm) {
        // Only the GSM part carries values: dbm as signal strength, 0 as bit error rate, and
        // Integer.MAX_VALUE, Android's unavailable value, as timing advance.
        return new SignalStrength(new CellSignalStrengthCdma(), new CellSignalStrengthGsm(dbm, 0, Integer.MAX_VALUE),
                new CellSignalStrengthWcdma(), new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(),
                new CellSignalStrengthNr());
    }

    @Test
    public void cdmaServingCellIsLocatedByTheServerAndAGpsFixIsReportedWithItsAddress() throws Exception {
        StandInServer.start();
        shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        CellInfoText screen = start();
        CdmaCellLocation cell = new CdmaCellLocation();
        // Base station 4521, SID 13824, NID 1; Integer.MAX_VALUE for latitude and longitude means
        // the base station gives no position, so the position has to come from the server.
        cell.setCellLocationData(4521, Integer.MAX_VALUE, Integer.MAX_VALUE, 13824, 1);
        shadowOf(phone).setCellLocation(cell);
        waitFor(() -> screen.cdmaInfo.latitude < 90);
        assertEquals(23.129112, screen.cdmaInfo.latitude, 1e-6);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.265);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        // Waits until the cell-and-GPS report has been sent; the last form posted to the CDMA path
        // carries both the GPS longitude and the cell's.
        waitFor(() -> !SiteMapHelper.cellGpsSent);
        String text = ((TextView) screen.findViewById(R.id.textViewCellInfo)).getText().toString();
        assertTrue(text, text.contains("SID: 13824  NID: 1  BID: 4521"));
        assertTrue(text, text.contains("广州市越秀区北京路"));
        List<Map<String, String>> reports = StandInServer.posted("/sigandroid/androidSigCDMA.php");
        assertEquals("113.265", reports.get(reports.size() - 1).get("GPSlon"));
        assertEquals("113.264385", reports.get(reports.size() - 1).get("celllon"));
    }

    @Test
    public void theSignalChangeReportGoesOutOnceAfterTheThirdChange() throws Exception {
        StandInServer.start();
        CellInfoText screen = start();
        // The repeated -73 is no change; -75, -73 and -79 make three changes, so the summary stops
        // at four values, while -81 still updates signalInfo.
        for (int dbm : new int[] { -73, -73, -75, -73, -79, -81 }) {
            screen.phoneStateListener.onSignalStrengthsChanged(gsmSignal(dbm));
        }
        assertTrue(screen.sendSigChangeFlag);
        assertEquals("-73~-75~-73~-79", screen.signalChangeSummary);
        assertEquals(-81, screen.signalInfo.gsmDbm);
        // The report goes out on a background task; once that has ended, the last form posted to
        // the change path holds the same summary.
        waitFor(() -> !SiteMapHelper.pushTaskStarted);
        List<Map<String, String>> reports = StandInServer.posted("/sigandroid/androidSigChangeinfo.php");
        assertEquals("-73~-75~-73~-79", reports.get(reports.size() - 1).get("SigChangeinfo"));
    }

    @Test
    public void wifiListFollowsTheChosenOrder() {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("beta", "b", "", -45, 2412),
                ShadowScanResult.newInstance("alpha", "a", "", -80, 5180),
                ShadowScanResult.newInstance("gamma", "c", "", -100, 2437)));
        CellInfoText screen = start();
        screen.tabHost.setCurrentTab(screen.wifiTabIndex);
        TextView list = screen.findViewById(R.id.textViewWifi);
        assertTrue(list.getText().toString().startsWith("alpha"));
        // Menu item 2 opens the sort dialog; checking the level button and pressing OK chooses
        // sorting by level.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(2));
        screen.sortLevelRadio.setChecked(true);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Forces a refresh so the list is rebuilt in the new order.
        screen.refreshSignalDisplay();
        // Levels compare as numbers, the strongest first: -45, -80, -100.
        assertTrue(list.getText().toString(), list.getText().toString().startsWith("beta"));
        assertTrue(list.getText().toString().indexOf("alpha") < list.getText().toString().indexOf("gamma"));
    }

    @Test
    public void pingNeedsAnAddressAndShowsTheReply() throws Exception {
        CellInfoText screen = start();
        screen.pingAddressInput.setText("");
        screen.findViewById(R.id.buttonPing).performClick();
        assertEquals("Please input web address!", screen.pingInfoView.getText().toString());
        screen.pingAddressInput.setText("127.0.0.1");
        screen.findViewById(R.id.buttonPing).performClick();
        // The ping runs in the background, and pingRunning turns false when it ends.
        waitFor(() -> !screen.pingRunning);
        assertFalse(screen.pingRunning);
        assertFalse(screen.pingInfoView.getText().toString().startsWith("Ping 127.0.0.1"));
    }

    private void gpsFix() {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        // The fix is stamped with the current time; its position, 39.9 and 116.4, is what the log
        // assertions expect.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
    }

    /** Starts the signal log under the name; returns its file. */
    private static File startLog(CellInfoText screen, String name) {
        // Menu item 1 opens the file-name dialog; the name is typed in before OK starts the log.
        screen.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(1));
        screen.fileNameInput.setText(name);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.signalLogOn);
        // The file sits under SigRecord, with the date from SiteMapHelper.currentDate placed
        // directly before the name.
        return new File(AppConfig.storageDir + "SigRecord/" + SiteMapHelper.currentDate() + name + ".txt");
    }

    @Test
    public void signalLogGoesToTheNamedFileOnceGpsIsFixed() throws Exception {
        CellInfoText screen = start();
        File log = startLog(screen, "walk");
        gpsFix();
        // The GPS change line is written because the log was already running at the fix; the
        // refresh adds a position line with longitude before latitude.
        screen.refreshSignalDisplay();
        String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertTrue(written, written.contains("GPS Change: 116.4000000 - 39.9000000"));
        assertTrue(written, written.contains("116.4000000,39.9000000"));
    }

    @Test
    public void linesFromBeforeTheLogStartedStayOutOfItsFile() throws Exception {
        CellInfoText screen = start();
        gpsFix();
        assertTrue(screen.signalLog.isEmpty());
        File log = startLog(screen, "early");
        screen.refreshSignalDisplay();
        String written = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        // The earlier fix's GPS change line is missing from the file, but the refresh still logs
        // the position the screen holds.
        assertFalse(written, written.contains("GPS Change"));
        assertTrue(written, written.contains("116.4000000,39.9000000"));
    }

    @Test
    public void exitSavesTheSettings() {
        CellInfoText screen = start();
        // The value of sortLevel is stored as SortMode, which is checked below as 2.
        screen.sortMode = screen.sortLevel;
        screen.pingAddressInput.setText("example.org");
        // Back opens a confirmation dialog; its OK button saves the settings and finishes the
        // screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        // Mode 0 is MODE_PRIVATE, and this is the same preferences file the screen writes.
        assertEquals(2, app.getSharedPreferences("CellInfoConfig", 0).getInt("SortMode", 0));
        assertEquals("example.org", app.getSharedPreferences("CellInfoConfig", 0).getString("PingUrl", ""));
    }
}
