/*
 * Drives the ModiMapWindow activity under Robolectric to check the correction database and the
 * manual offset. It covers importing, counting and clearing the database, resetting the manual
 * longitude/latitude offset, and setting that offset by placing a marker in mapmodi. AsyncTask
 * work goes to a paused executor, so an import's background half runs only when a test calls
 * background.runAll(), and its result is delivered only after the main looper is idled. Tests
 * share the ManuModimapConfig preferences and the MDB.db helper database, and they fill both
 * before building the activity so that its creation reads what was stored.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModiMapWindowTest {
    /**
     * Holds AsyncTask jobs until runAll(), so each test decides when an import's background work
     * and its result callback happen.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Must run before any activity is built, otherwise a task started during setup would run
        // on the default executor instead of this one.
        ShadowPausedAsyncTask.overrideExecutor(background);
        Context app = RuntimeEnvironment.getApplication();
        // Granted because the window reads the telephony device id, which the import compares with
        // the first line of the correction file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        // Same preferences file as the window uses, and mode 0 is private mode, so values written
        // here are the ones the activity reads.
        prefs = app.getSharedPreferences("ManuModimapConfig", 0);
    }

    /**
     * Writes n identical rows straight into the correction table to give a known row count before
     * the window opens; only the count is asserted, so the values never vary.
     */
    private static void insertModiRows(Context c, int n) {
        SQLiteDatabase db = new ModiMapDbHelper(c, "MDB.db").getWritableDatabase();
        for (int i = 0; i < n; i++) {
            db.execSQL("insert into ModiMapDataBaseTable values(116.4,39.9,'500','-300')");
        }
        db.close();
    }

    /**
     * Presses a button on the newest dialog, then idles the main looper so the work the click
     * handler posted is done before the test asserts.
     */
    private static void clickDialog(int which) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Imports the correction file with the given text, picked in fileBrowser, on device 860000000000001. */
    private ModiMapWindow importModiFile(String text) throws Exception {
        ModiMapWindow window = Robolectric.buildActivity(ModiMapWindow.class).setup().get();
        // The device id is set after setup, so it only affects code that reads it at import time,
        // not during creation.
        shadowOf((TelephonyManager) window.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        File dir = new File(Environment.getExternalStorageDirectory(), "SignalSiteMap/DataBase");
        dir.mkdirs();
        // The text is plain ASCII, so GB2312 gives the same bytes; its first line is the device id
        // the import checks, and the later lines are the rows.
        Files.write(new File(dir, "modi.txt").toPath(), text.getBytes("GB2312"));
        window.findViewById(R.id.buttonImportModiDb).performClick();
        // The button does not read the file itself; it starts fileBrowser for a result with the
        // database-file flag, and the reply carries only the bare name, which the window must
        // resolve inside the DataBase folder.
        Intent pick = shadowOf(window).getNextStartedActivityForResult().intent;
        assertEquals(fileBrowser.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("SelDataBaseFileFlag", false));
        shadowOf(window).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("fileName", "modi.txt"));
        // First the background half of the import, then the main-looper half that shows the toast
        // and refreshes the count label.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return window;
    }

    @Test
    public void aCorrectionFileOfAnotherDeviceImportsNothing() throws Exception {
        insertModiRows(RuntimeEnvironment.getApplication(), 2);
        // Two rows exist beforehand and the count ends at 0, so an import whose device id does not
        // match still leaves the table empty while refusing the file.
        ModiMapWindow window = importModiFile("860000000000009\n3E8Z3E8Z3039Z3039\n");
        assertEquals("请使用本机专属纠偏库！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SiteMapHelper.countModiRecords(window));
        assertEquals("纠偏数据库: 0 行", ((TextView) window.findViewById(R.id.textViewModiInfo)).getText().toString());
    }

    @Test
    public void theImportedRowsGiveTheBounds() throws Exception {
        // Keys 8+1 and 6+1: 116.25,39.75 and 116.5,39.5
        ModiMapWindow window = importModiFile("860000000000001\n31BCZ13DAZ3039Z3039\n30DFZ12CBZ3039Z3039\n");
        // The toast counts the new rows: the two lines after the id line give 2.
        assertEquals("成功新增数据库： 2行", ShadowToast.getTextOfLatestToast());
        window.findViewById(R.id.buttonModiBounds).performClick();
        // The bounds are the minimum and maximum over the imported rows, and each axis is listed
        // low to high, even though the first row has the higher latitude.
        assertEquals("纠偏数据库: 2行\n经度: 116.25 - 116.5\n纬度: 39.5 - 39.75", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void clearsTheCorrectionDatabase() {
        insertModiRows(RuntimeEnvironment.getApplication(), 3);
        ModiMapWindow window = Robolectric.buildActivity(ModiMapWindow.class).setup().get();
        TextView info = window.findViewById(R.id.textViewModiInfo);
        // Rows inserted before the window was built already show, so the label is filled during
        // creation.
        assertEquals("纠偏数据库: 3 行", info.getText().toString());
        window.findViewById(R.id.buttonClearModiDb).performClick();
        // Clearing happens only on the confirmation's positive button, and that same click
        // refreshes the label.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, SiteMapHelper.countModiRecords(window));
        assertEquals("纠偏数据库: 0 行", info.getText().toString());
    }

    @Test
    public void clearsTheManualOffset() {
        // The offsets start non-zero, and -1 is the read default, so reading 0 back proves both
        // keys were written as 0 rather than removed.
        prefs.edit().putInt("ManuLon1E6ModiValue", 500).putInt("ManuLat1E6ModiValue", -300).commit();
        ModiMapWindow window = Robolectric.buildActivity(ModiMapWindow.class).setup().get();
        window.findViewById(R.id.buttonClearManuModi).performClick();
        assertEquals(0, prefs.getInt("ManuLon1E6ModiValue", -1));
        assertEquals(0, prefs.getInt("ManuLat1E6ModiValue", -1));
    }

    @Test
    public void manualCorrectionNeedsABasePoint() {
        ModiMapWindow window = Robolectric.buildActivity(ModiMapWindow.class).setup().get();
        // No base point is stored in preferences, so the window refuses with a toast and starts no
        // activity.
        window.findViewById(R.id.buttonManuModi).performClick();
        assertEquals("请获取基站位置后再做手动纠偏。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(window).getNextStartedActivity());
    }

    private static void tap(Activity a, float x, float y) {
        // A down and an up at the same spot 50 ms apart, dispatched through the activity so the
        // map's gesture handling sees a short tap.
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void theMarkerPlacedOnTheMapGivesTheOffsetThatBackSaves() {
        // The base point (116.4, 39.9 in millionths of a degree) and a point type are what manual
        // correction needs; the previous test shows it refuses without them.
        prefs.edit().putInt("ManuLon1E6ToModi", 116400000).putInt("ManuLat1E6ToModi", 39900000)
                .putInt("ManumodiPointType", 2).commit();
        ModiMapWindow window = Robolectric.buildActivity(ModiMapWindow.class).setup().get();
        window.findViewById(R.id.buttonManuModi).performClick();
        Intent open = shadowOf(window).getNextStartedActivity();
        assertEquals(mapmodi.class.getName(), open.getComponent().getClassName());
        // The started intent is replayed to build mapmodi, because Robolectric records started
        // activities but does not launch them.
        mapmodi modi = Robolectric.buildActivity(mapmodi.class, open).setup().get();
        MapView map = modi.findViewById(R.id.mapviewmodi);
        // Moving the map places no marker: Back then stores nothing.
        tap(modi, 300, 300);
        assertEquals(0, modi.lonOffset);
        // In marker mode the next tap places the marker instead of moving the map.
        modi.findViewById(R.id.radioModiMapMarker).performClick();
        // The tap is 40 px right of and 30 px below the map centre, which holds the base point, so
        // the marker lies east (larger longitude) and south (smaller latitude).
        tap(modi, map.getWidth() / 2 + 40, map.getHeight() / 2 + 30);
        GeoPoint p = map.getProjection().fromPixels(map.getWidth() / 2 + 40, map.getHeight() / 2 + 30);
        assertTrue(p.getLongitudeE6() > 116400000 && p.getLatitudeE6() < 39900000);
        // Back asks whether to save; the positive button stores marker minus base point in 1E6
        // units for each axis, then finishes with RESULT_OK.
        modi.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(p.getLongitudeE6() - 116400000, prefs.getInt("ManuLon1E6ModiValue", 0));
        assertEquals(p.getLatitudeE6() - 39900000, prefs.getInt("ManuLat1E6ModiValue", 0));
        assertEquals(Activity.RESULT_OK, shadowOf(modi).getResultCode());
    }
}
