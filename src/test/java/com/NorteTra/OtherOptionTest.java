/*
 * Tests the OtherOption screen. It covers clearing one carrier's site table together with the cell
 * info table, exporting and importing history sites as a GB2312 CSV in SignalSiteMap/DataBase, and
 * cancelling an import. It also covers the save-image result and the record counts label. Imports
 * and exports are AsyncTasks on a paused executor, so runTasks must be called to run them and
 * deliver their results on the main looper. Every test builds the activity with bIsSat true, which
 * the save-image result passes back.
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
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherOptionTest {
    /**
     * Queues AsyncTasks until runTasks, so a test can act, such as cancelling, before an import
     * runs.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private OtherOption option;

    @Before
    public void open() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        // bIsSat is set so the save-image test can see it come back in the result extras.
        option = Robolectric.buildActivity(OtherOption.class,
                new Intent().putExtra("bIsSat", true)).setup().get();
    }

    private void runTasks() {
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SQLiteDatabase siteDb(Context c) {
        return new SiteDbHelper(c, "SCDB.db").getWritableDatabase();
    }

    private static int rows(SQLiteDatabase db, String table) {
        // The table name is joined into the SQL text, so only the fixed names in these tests are
        // passed.
        Cursor c = db.rawQuery("select * from " + table, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void clearsTheSiteTableOfTheChosenCarrierAndTheCellInfo() {
        SQLiteDatabase db = siteDb(option);
        // One row in each carrier table and in the cell info table, so the counts show which
        // tables the clear touched.
        for (String t : new String[] {"SiteDataBaseTabletest2", "SiteDataBaseTable2", "SiteDataBaseTable3", "cellInfoDataBase"}) {
            db.execSQL("insert into " + t + "(Longitude,Latitude,Label,ID,Info) values(116.4,39.9,'a','1-2/','x')");
        }
        // The chosen radio selects SiteDataBaseTabletest2 only, as the counts below show; the
        // other carrier tables keep their rows, while the cell info table is emptied as well.
        option.findViewById(R.id.radioClearCMCC).performClick();
        option.findViewById(R.id.buttonClearSiteDb).performClick();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(db, "SiteDataBaseTabletest2"));
        assertEquals(1, rows(db, "SiteDataBaseTable2"));
        assertEquals(1, rows(db, "SiteDataBaseTable3"));
        assertEquals(0, rows(db, "cellInfoDataBase"));
        // The label counts the two site rows that are left across the carrier tables.
        assertTrue(((TextView) option.findViewById(R.id.textViewRecords)).getText().toString().startsWith("基站数据库: 2 条"));
        db.close();
    }

    @Test
    public void noCarrierChosenClearsNothing() {
        // With no radio chosen there is only a toast and no confirmation dialog.
        option.findViewById(R.id.buttonClearSiteDb).performClick();
        assertNull(ShadowAlertDialog.getLatestDialog());
        assertEquals("请选择删除数据库的运营商。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cdmaHistoryGoesOutAndComesBackWithItsIds() throws Exception {
        // Phone type 2 is CDMA in TelephonyManager, so history rows carry SID, NID and BSID.
        shadowOf((TelephonyManager) option.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(2);
        SQLiteDatabase db = new HistorySiteDbHelper(option, "HistorySiteDataBase.db").getWritableDatabase();
        db.execSQL("insert into HistorySiteDataBaseTable(Longitude,Latitude,Label,BSID,SID,NID,Info) values(116.5,39.5,'L','300','13824','2','i')");
        db.close();
        option.findViewById(R.id.buttonExportHistory).performClick();
        runTasks();
        File csv = new File(Environment.getExternalStorageDirectory(), "SignalSiteMap/DataBase/HistoryDB.csv");
        // The three CDMA ids leave as SID-NID-BSID in one column, and the import splits them back
        // into their own columns.
        assertEquals("116.5,39.5,L,13824-2-300,i",
                new String(Files.readAllBytes(csv.toPath()), Charset.forName("GB2312")).trim());
        db = new HistorySiteDbHelper(option, "HistorySiteDataBase.db").getWritableDatabase();
        // Emptied so that the rows read afterwards can only come from the import.
        db.delete("HistorySiteDataBaseTable", null, null);
        db.close();
        option.findViewById(R.id.buttonImportHistory).performClick();
        runTasks();
        db = new HistorySiteDbHelper(option, "HistorySiteDataBase.db").getReadableDatabase();
        Cursor c = db.rawQuery("select BSID,SID,NID from HistorySiteDataBaseTable", null);
        assertTrue(c.moveToNext());
        assertEquals("300", c.getString(0));
        assertEquals("13824", c.getString(1));
        assertEquals("2", c.getString(2));
        c.close();
        db.close();
    }

    /** A GSM phone and the history CSV with these lines; the import button pressed. */
    private void importGsm(String lines) throws Exception {
        // Type 1 is GSM, whose id in the CSV is two numbers joined by '-'.
        shadowOf((TelephonyManager) option.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(1);
        File dir = new File(Environment.getExternalStorageDirectory(), "SignalSiteMap/DataBase");
        dir.mkdirs();
        Files.write(new File(dir, "HistoryDB.csv").toPath(), lines.getBytes("GB2312"));
        option.findViewById(R.id.buttonImportHistory).performClick();
    }

    @Test
    public void aShortLineIsSkippedAndTheLinesAfterItImported() throws Exception {
        // The middle line's id "45" has no '-', so that line is skipped while the lines on either
        // side are imported, giving 2.
        importGsm("116.5,39.5,L,4-5,i\n116.6,39.6,M,45,i\n116.7,39.7,N,6-7,i\n");
        runTasks();
        assertEquals(2, SiteMapHelper.countHistoryRecords(option));
        assertEquals("成功导入历史基站数据库： 2行", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheImportStopsIt() throws Exception {
        importGsm("116.5,39.5,L,4-5,i\n");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runTasks();
        assertEquals(0, SiteMapHelper.countHistoryRecords(option));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void saveImageHandsTheFlagBackWithTheExtras() {
        // The activity finishes at once with RESULT_OK and returns bSaveImage along with the
        // extras it was opened with.
        option.findViewById(R.id.buttonSaveImage).performClick();
        assertTrue(option.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(option).getResultCode());
        Intent back = shadowOf(option).getResultIntent();
        assertTrue(back.getBooleanExtra("bSaveImage", false));
        assertTrue(back.getBooleanExtra("bIsSat", false));
    }

    @Test
    public void showsTheRecordCountsOfTheDatabases() {
        SQLiteDatabase db = siteDb(option);
        db.execSQL("insert into SiteDataBaseTable3(Longitude,Latitude,Label,ID,Info) values(1,2,'a','b','c')");
        db.execSQL("insert into cellInfoDataBase(Longitude,Latitude,Label,ID,Info) values(1,2,'a','b','c')");
        db.execSQL("insert into cellInfoDataBase(Longitude,Latitude,Label,ID,Info) values(1,2,'a','b','c')");
        db.close();
        // Built after the inserts so the label reads them fresh; the history and correction
        // databases are still empty.
        OtherOption again = Robolectric.buildActivity(OtherOption.class).setup().get();
        assertEquals("基站数据库: 1 条\n小区信息库: 2 条\n历史基站库: 0 条\n百度纠偏库: 0 条",
                ((TextView) again.findViewById(R.id.textViewRecords)).getText().toString());
    }
}
