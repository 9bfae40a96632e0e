/*
 * Runs indoorMain on a GSM or CDMA phone with a 200 by 200 grey floor plan in its IndoorTest
 * folder. Helpers load the plan and start a named test through its dialogs. They tap points on the
 * plan view and set the signal the phone reports. The tests then read the signal file written next
 * to the plan and the colours of the dots drawn on the shown bitmap. Replay tests write a signal
 * file by hand and check the dots and labels drawn from it. Other tests cover zoom and pan, and
 * the refusals that guard plan size, file names, mode changes and exiting.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;

/** indoorMain: floor plan, recording, replay, zoom and pan, on a GSM phone unless said. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IndoorMainTest {
    /**
     * Opaque ARGB colours: the plan's fill and the dot colours the tests expect.
     */
    static final int GREY = 0xFF808080, GREEN = 0xFF00FF00, BLUE = 0xFF0000FF, RED = 0xFFFF0000;
    // The app reads AppConfig.storageDir, fixed when the class loads, while the file browser lists
    // Robolectric's external storage of the running test: pick() names the file there too.
    final File dir = new File(AppConfig.storageDir + "IndoorTest");
    /**
     * The activity under test, built by open().
     */
    indoorMain main;
    /**
     * The telephony shadow, kept so tests can change the signal strength after the activity
     * starts.
     */
    ShadowTelephonyManager phone;

    @Before
    public void setUp() throws Exception {
        // indoorMain reads the phone state and location, so these permissions are granted before
        // it is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_PHONE_STATE", "android.permission.ACCESS_FINE_LOCATION");
        dir.mkdirs();
        // A plain grey plan, so every dot drawn on it can be checked by exact pixel value through
        // overPlan().
        Bitmap plan = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        plan.eraseColor(GREY);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "floor.png"))) {
            plan.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    void open(int phoneType) {
        // The controller is built first so the phone type and operator can be set before setup()
        // runs the activity's create step.
        ActivityController<indoorMain> controller = Robolectric.buildActivity(indoorMain.class);
        phone = shadowOf((TelephonyManager) controller.get().getSystemService("phone"));
        phone.setPhoneType(phoneType);
        phone.setNetworkOperator("46000");
        main = controller.setup().get();
        if (phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
            CdmaCellLocation cell = new CdmaCellLocation();
            // Base station 4521, latitude and longitude 0, system 13824 and network 1; the signal
            // file records only the base-station ID 4521.
            cell.setCellLocationData(4521, 0, 0, 13824, 1);
            phone.setCellLocation(cell);
        } else {
            GsmCellLocation cell = new GsmCellLocation();
            // LAC 4123 and CID 4464, which the signal file writes as "4123-4464".
            cell.setLacAndCid(4123, 4464);
            phone.setCellLocation(cell);
        }
    }

    /** Answers the file browser that the caller started, as a user picking name in it. */
    static void pick(Activity caller, String folder, String name) throws Exception {
        // The file is made in Robolectric's external storage, the folder the browser lists, even
        // when the app reads it from its own storage folder.
        File listed = new File(Environment.getExternalStorageDirectory(), "SignalSiteMap/" + folder + "/" + name);
        listed.getParentFile().mkdirs();
        listed.createNewFile();
        // The intent the caller started for a result, which also carries the flags that choose the
        // browser's folder.
        Intent asked = shadowOf(caller).getNextStartedActivityForResult().intent;
        fileBrowser browser = Robolectric.buildActivity(fileBrowser.class, asked).setup().get();
        ListView list = browser.findViewById(R.id.filelistView);
        int i = 0;
        while (!name.equals(list.getAdapter().getItem(i))) i++;
        list.performItemClick(null, i, i);
        // Hands the browser's result back to the caller as if the browser had finished.
        shadowOf(caller).receiveResult(asked, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
    }

    static void press(int button) {
        // Idling first lets a dialog that was posted to the main looper appear before its button
        // is looked up.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling again runs whatever the button click posted.
        ShadowLooper.idleMainLooper();
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Touches at view coordinates, with no meta state.
        main.findViewById(R.id.imageViewIndoor).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    void gsmSignal(int dbm, int ber) {
        // A GSM signal with the given RSSI in dBm and bit error rate, taken up by the activity on
        // its next reading.
        phone.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.asList(
                CellSignalStrengthGsmBuilder.newBuilder().setRssi(dbm).setBer(ber).build())).build());
    }

    void loadFloor(String name) throws Exception {
        // Menu item 1 imports a floor plan and starts the file browser.
        shadowOf(main).clickMenuItem(1);
        pick(main, "IndoorTest", name);
    }

    /** Start button, name dialog, then the test-set dialog's given button. */
    void startTest(String name, int mode) {
        main.findViewById(R.id.buttonIndoorStartTest).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialoginputtext)).setText(name);
        // The first dialog takes the test name; the second dialog's button picks the test mode,
        // positive for a continuous test and negative for a separate one.
        press(AlertDialog.BUTTON_POSITIVE);
        press(mode);
    }

    /** A dot's colour drawn at alpha 100 over the grey plan. */
    static int overPlan(int color) {
        // Starts opaque and blends each of the three colour bytes separately.
        int c = 0xFF000000;
        for (int shift = 0; shift < 24; shift += 8)
            c |= Math.round(((color >> shift & 0xFF) * 100 + 0x80 * 155) / 255f) << shift;
        return c;
    }

    int shown(int x, int y) {
        ImageView plan = main.findViewById(R.id.imageViewIndoor);
        // Reads from the bitmap the view shows, so x and y are in plan pixels rather than screen
        // pixels.
        return ((BitmapDrawable) plan.getDrawable()).getBitmap().getPixel(x, y);
    }

    @Test
    public void recordsATestIntoTheFloorFileAndDrawsItsDots() throws Exception {
        open(TelephonyManager.PHONE_TYPE_GSM);
        loadFloor("floor.png");
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonIndoorStartTest).getVisibility());
        startTest("run1", AlertDialog.BUTTON_POSITIVE);
        gsmSignal(-73, 0);
        tap(20, 20);
        // Three seconds of main-looper time pass between the first two taps.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        tap(20, 80);
        // The neutral button marks the tap as a turn point instead of ending the test.
        press(AlertDialog.BUTTON_NEUTRAL); // as turn point
        gsmSignal(-91, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        tap(80, 80);
        press(AlertDialog.BUTTON_NEGATIVE); // stop test
        // The signal file is named after the plan and the test name. Its first line is "1", and
        // each point after that starts with x, y, signal as dBm:BER, the cell and the time field.
        List<String> lines = Files.readAllLines(new File(dir, "floor.png_run1.txt").toPath());
        assertEquals("1", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith("20.0,20.0,-73:0,4123-4464,20"));
        assertTrue(lines.get(lines.size() - 1).startsWith("80.0,80.0,-91:0,4123-4464,20"));
        // -73 dBm is drawn as a blue dot and -91 dBm as a red one, each blended over the grey
        // plan.
        assertEquals(overPlan(BLUE), shown(20, 20));
        assertEquals(overPlan(RED), shown(80, 80));
        // After the stop, the start button is shown again for the next test.
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonIndoorStartTest).getVisibility());
    }

    @Test
    public void cdmaPhoneWritesItsFiveSignalValuesAndBaseStation() throws Exception {
        open(TelephonyManager.PHONE_TYPE_CDMA);
        loadFloor("floor.png");
        startTest("c", AlertDialog.BUTTON_NEGATIVE); // separate test
        phone.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.asList(
                new CellSignalStrengthCdma(-80, -70, -90, -60, 8))).build());
        tap(10, 10);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(30, 10);
        // In a separate test the neutral button ends one segment, and the next tap at (10, 50)
        // starts another.
        press(AlertDialog.BUTTON_NEUTRAL); // as separate stop
        tap(10, 50);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(30, 50);
        press(AlertDialog.BUTTON_NEGATIVE); // as test end
        List<String> lines = Files.readAllLines(new File(dir, "floor.png_c.txt").toPath());
        assertEquals("1", lines.get(0));
        assertTrue(lines.get(1), lines.get(1).startsWith("10.0,10.0,-80:-7.0:-90:-6.0:8,4521,20"));
        // The last line holds the last tap of the second segment, with the base-station ID 4521 as
        // the cell.
        assertTrue(lines.get(lines.size() - 1).startsWith("30.0,50.0,-80:-7.0:-90:-6.0:8,4521,20"));
    }

    @Test
    public void replaysASavedFileWithTheChosenDrawAndLabelModes() throws Exception {
        // A two-point file with BER 0 and BER 5 and different CIDs, written before the activity
        // starts.
        Files.write(new File(dir, "floor.png_old.txt").toPath(), Arrays.asList("1",
                "30.0,30.0,-70:0,4123-4464,2012-05-01 10:00:00", "120.0,30.0,-70:5,4123-4465,2012-05-01 10:00:01"));
        open(TelephonyManager.PHONE_TYPE_GSM);
        // Signal files only load in replay mode, so replay is chosen before menu item 2 is used.
        main.findViewById(R.id.radioindoorReplay).performClick();
        shadowOf(main).clickMenuItem(2);
        pick(main, "IndoorTest", "floor.png_old.txt");
        ShadowLooper.idleMainLooper();
        AlertDialog modes = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Draws by GSM bit error rate and labels each dot with its CID.
        modes.findViewById(R.id.radioDrawGSMBER).performClick();
        modes.findViewById(R.id.radioLableCID).performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        // A dot for the point at (30, 30) covers pixel (25, 36): BER 0 is drawn green and BER 5
        // red.
        assertEquals(overPlan(GREEN), shown(25, 36));
        assertEquals(overPlan(RED), shown(115, 36));
        int white = 0;
        // Label text must leave some white pixels in the band above and between the two dots.
        for (int x = 31; x < 110; x++)
            for (int y = 12; y < 30; y++)
                if (shown(x, y) == 0xFFFFFFFF) white++;
        assertTrue("label drawn", white > 0);
    }

    @Test
    public void cdmaSignalAndEcioDotsLetThePlanShowThrough() throws Exception {
        // One CDMA point whose RSSI is -70 and whose Ec/Io is -7.0.
        Files.write(new File(dir, "floor.png_c1.txt").toPath(), Arrays.asList("1", "30.0,30.0,-70:-7.0:-90:-6.0:8,4521,t"));
        open(TelephonyManager.PHONE_TYPE_CDMA);
        main.findViewById(R.id.radioindoorReplay).performClick();
        // Each pass reloads the file and picks one draw mode; both must colour this point blue
        // over the plan.
        for (int draw : new int[] { R.id.radioDraw1XRSSI, R.id.radioDraw1XECIO }) {
            shadowOf(main).clickMenuItem(2);
            pick(main, "IndoorTest", "floor.png_c1.txt");
            ShadowLooper.idleMainLooper();
            ShadowAlertDialog.getLatestAlertDialog().findViewById(draw).performClick();
            press(AlertDialog.BUTTON_POSITIVE);
            assertEquals(overPlan(BLUE), shown(25, 36));
        }
    }

    @Test
    public void theTitleButtonOpensTheMenu() {
        open(TelephonyManager.PHONE_TYPE_GSM);
        main.findViewById(R.id.buttonTitleSet).performClick();
        ShadowLooper.idleMainLooper();
        // After the title button is clicked, menu item 1 must exist with the plan-import title.
        assertEquals("导入楼面图", shadowOf(main).getOptionsMenu().findItem(1).getTitle().toString());
    }

    @Test
    public void zoomsAndPansThePlan() throws Exception {
        open(TelephonyManager.PHONE_TYPE_GSM);
        loadFloor("floor.png");
        View zoom = main.findViewById(R.id.zoomControlsIndoor);
        View in = zoom.findViewById(Resources.getSystem().getIdentifier("zoomIn", "id", "android"));
        View out = zoom.findViewById(Resources.getSystem().getIdentifier("zoomOut", "id", "android"));
        // Two zoom-ins and one zoom-out must leave the scale at 2.
        in.performClick();
        in.performClick();
        out.performClick();
        // A drag of 30 by 10 pixels must move the image matrix by exactly 30 and 10, unscaled by
        // the zoom.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 130, 110);
        touch(MotionEvent.ACTION_UP, 130, 110);
        float[] m = new float[9];
        ((ImageView) main.findViewById(R.id.imageViewIndoor)).getImageMatrix().getValues(m);
        assertEquals(2f, m[Matrix.MSCALE_X], 0f);
        assertEquals(30f, m[Matrix.MTRANS_X], 0f);
        assertEquals(10f, m[Matrix.MTRANS_Y], 0f);
    }

    @Test
    public void anEmptyTestNameGivesATimestampName() throws Exception {
        open(TelephonyManager.PHONE_TYPE_GSM);
        loadFloor("floor.png");
        startTest("", AlertDialog.BUTTON_POSITIVE);
        tap(20, 20);
        // With no name given, the file name becomes the plan name, an underscore, and a date and
        // time with dashes; the pattern must match the whole name.
        String[] names = dir.list((d, n) -> n.matches("floor\\.png_\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d"));
        assertEquals(1, names.length);
    }

    @Test
    public void refusesTooLargePlansAndBadlyNamedSignalFiles() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big.png"), "rw")) {
            // Exactly 2048 * 1024 bytes, which the size check refuses, so the plan is not loaded
            // and the start button stays hidden.
            big.setLength(2048 * 1024);
        }
        new File(dir, "nounderscore.txt").createNewFile();
        open(TelephonyManager.PHONE_TYPE_GSM);
        loadFloor("big.png");
        assertTrue(ShadowToast.showedToast("楼面图层太大，需<2M."));
        assertEquals(View.GONE, main.findViewById(R.id.buttonIndoorStartTest).getVisibility());
        main.findViewById(R.id.radioindoorReplay).performClick();
        shadowOf(main).clickMenuItem(2);
        // A signal file without an underscore in its name is refused by name alone.
        pick(main, "IndoorTest", "nounderscore.txt");
        assertEquals("室内测试信号文件名有误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTestStopsAndIsSavedAfterAPlanFailedToLoadDuringIt() throws Exception {
        try (RandomAccessFile big = new RandomAccessFile(new File(dir, "big.png"), "rw")) {
            big.setLength(2048 * 1024);
        }
        open(TelephonyManager.PHONE_TYPE_GSM);
        loadFloor("floor.png");
        startTest("f", AlertDialog.BUTTON_POSITIVE);
        gsmSignal(-73, 0);
        tap(20, 20);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Loading a plan that is too big during a test must not stop the test that is running.
        loadFloor("big.png");
        tap(80, 80);
        press(AlertDialog.BUTTON_NEGATIVE); // stop test
        List<String> lines = Files.readAllLines(new File(dir, "floor.png_f.txt").toPath());
        // The tap after the failed load is still written to the first plan's file, with the last
        // signal set.
        assertTrue(lines.get(lines.size() - 1).startsWith("80.0,80.0,-73:0"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonIndoorStartTest).getVisibility());
    }

    @Test
    public void aRunningTestKeepsRecordModeAndTheScreen() throws Exception {
        open(TelephonyManager.PHONE_TYPE_GSM);
        // Menu item 2 in record mode only shows a toast.
        shadowOf(main).clickMenuItem(2);
        assertEquals("导入信号文件只在Replay模式有效", ShadowToast.getTextOfLatestToast());
        loadFloor("floor.png");
        startTest("t", AlertDialog.BUTTON_POSITIVE);
        tap(20, 20);
        main.findViewById(R.id.radioindoorReplay).performClick();
        assertEquals("正在测试中，不能变更工作模式！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.radioindoorRecord, ((RadioGroup) main.findViewById(R.id.radioGroupIndoor)).getCheckedRadioButtonId());
        // A null key event is enough for onKeyDown to refuse to exit while a test runs.
        main.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("需结束本次测试，才能退出！", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}
