/*
 * Drives the cellmonitor screen the way a map opens it, with the in-alarm flag on and the
 * out-alarm flag off in its extras. Each test works only through the screen's widgets and dialogs.
 * add() fills the two text fields and presses the add button. row() reads one field of a list
 * entry. importList() writes a list file and answers the file browser the screen starts. The tests
 * then check the list adapter, the database count, toasts, the wake lock and the result handed
 * back on back.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** cellmonitor, launched as a map launches it, with the alarm flags in its extras. */
@RunWith(RobolectricTestRunner.class)
public class CellMonitorTest {
    /**
     * The activity under test, rebuilt for every test by open().
     */
    cellmonitor monitor;
    /**
     * The screen's list of monitored cells; its adapter items are maps keyed by field name.
     */
    ListView list;

    @Before
    public void open() {
        // The two extras set the starting state of the alarm check boxes, which
        // backReturnsTheToggledAlarmFlags later flips.
        Intent intent = new Intent().putExtra("bCellMoniInAlarm", true).putExtra("bCellMoniOutAlarm", false);
        // setup() runs the activity through its create, start and resume steps, so its views exist
        // before findViewById is called.
        monitor = Robolectric.buildActivity(cellmonitor.class, intent).setup().get();
        list = monitor.findViewById(R.id.listView_cellmonitor);
    }

    /**
     * Fills the cell ID and info fields and clicks add, so the activity's own checks of the entry
     * run.
     */
    void add(String id, String info) {
        ((EditText) monitor.findViewById(R.id.editText_CellMonitorID)).setText(id);
        ((EditText) monitor.findViewById(R.id.editText_CellMonitorInfo)).setText(info);
        monitor.findViewById(R.id.button_cellmonitor_add).performClick();
    }

    String row(int i, String key) {
        // Each adapter item is a Map, so the value is looked up by key, such as "moniteID" or
        // "Info", and cast to String.
        return (String) ((Map) list.getAdapter().getItem(i)).get(key);
    }

    /**
     * Puts each line in a list file and loads it as a user would, by clicking the load button and
     * then picking the file.
     */
    void importList(String... lines) throws Exception {
        // Robolectric's external storage of the running test, the folder the file browser lists
        // for a cell-monitor file.
        File file = new File(Environment.getExternalStorageDirectory(), "SignalSiteMap/CellMonitor/list.txt");
        file.getParentFile().mkdirs();
        // Written in GB2312 so the Chinese info text only reads back correctly if the import
        // decodes that charset.
        Files.write(file.toPath(), Arrays.asList(lines), Charset.forName("GB2312"));
        monitor.findViewById(R.id.button_cellmonitor_loadlist).performClick();
        // Reuses IndoorMainTest.pick to answer the file browser that the load button started for a
        // result.
        IndoorMainTest.pick(monitor, "CellMonitor", "list.txt");
    }

    @Test
    public void addsDeletesAndClearsMonitoredCells() {
        add("4123-4464", "Office");
        add("13824-*-4521", "cdma");
        assertEquals(2, list.getAdapter().getCount());
        // Clicking row 0 raises a confirm dialog whose message is the ID and info joined by " , ".
        list.performItemClick(null, 0, 0);
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("4123-4464 , Office", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the deletion posted by the dialog button run before the list is counted.
        ShadowLooper.idleMainLooper();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("13824-*-4521", row(0, "moniteID"));
        monitor.findViewById(R.id.button_cellmonitor_Clear).performClick();
        assertEquals(0, list.getAdapter().getCount());
        // Clearing must empty the database as well as the list view.
        assertEquals(0, SiteMapHelper.countCellMonitorRecords(monitor));
    }

    @Test
    public void importsAGb2312ListFile() throws Exception {
        // Runs the import task inline, so its background work and result finish before the
        // asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        add("1-2", "kept");
        // The line "bad" has no comma and is skipped. With the kept "1-2" row that leaves 3 rows:
        // row 1 is the first imported line and row 2 is the wildcard ID.
        importList("4123-4464,办公室", "bad", "*-4465,任意");
        ShadowLooper.idleMainLooper();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("办公室", row(1, "Info"));
        assertEquals("*-4465", row(2, "moniteID"));
        assertEquals("数据库总计： 3行", ShadowToast.getTextOfLatestToast());
        // Once the import is done, the wake lock it took must be released.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void cancellingTheImportReleasesTheWakeLock() throws Exception {
        // Swallows the task, so the import never finishes and its progress dialog stays up with
        // the wake lock held.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        importList("4123-4464,Office");
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Cancelling the progress dialog must release the wake lock even though the task never
        // ran.
        ShadowDialog.getLatestDialog().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void backReturnsTheToggledAlarmFlags() {
        // Each click toggles a check box: in-alarm goes from true to false and out-alarm from
        // false to true.
        monitor.findViewById(R.id.checkedTextViewCellMoniInAlarm).performClick();
        monitor.findViewById(R.id.checkedTextViewCellMoniOutAlarm).performClick();
        monitor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Activity.RESULT_OK, shadowOf(monitor).getResultCode());
        Intent back = shadowOf(monitor).getResultIntent();
        // The default of each getBooleanExtra call is the opposite of the expected value, so a
        // missing extra fails the assert.
        assertFalse(back.getBooleanExtra("bCellMoniInAlarm", true));
        assertTrue(back.getBooleanExtra("bCellMoniOutAlarm", false));
    }

    @Test
    public void refusesAnEmptyOrUnformedCellId() {
        // An ID of only spaces counts as empty.
        add("  ", "x");
        assertEquals("请输入基站ID！", ShadowToast.getTextOfLatestToast());
        // An ID without a dash is refused as badly formed; neither entry reaches the list.
        add("4464", "x");
        assertEquals("请按格式输入基站ID！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
    }
}
