/*
 * Exercises SiteMapHelper's network services and CallDtController against StandInServer, which is
 * started once for the class and records every form posted to it. Lookups such as fixGsmCell,
 * fixCdmaCell, the city searches, reverse geocoding and the offset queries are called directly and
 * their answers checked. Uploads and scheduled tasks run in the background, so each test waits
 * with until() for one of the helper's busy flags to clear, then reads the newest posted form with
 * last(). Order matters in several tests: an upload must reach the server before the next lookup
 * can find the uploaded cell.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** SiteMapHelper's lookup and report services against the stand-in server (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public class SiteMapHelperServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before any test, so every test in the class shares one server and its record
        // of posted forms.
        StandInServer.start();
    }

    /** Runs the main looper until done holds, so background tasks finish and post their result. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls at most 200 times with a 50 ms sleep, about ten seconds in all; the sleep gives
        // the worker thread time, and idle() then runs whatever it posted to the main looper.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test when the condition still does not hold after the last poll, instead of
        // returning quietly.
        assertTrue(done.getAsBoolean());
    }

    static Map<String, String> last(String path) {
        List<Map<String, String>> forms = StandInServer.posted(path);
        // Takes the newest form posted to path; when nothing was posted there the index is -1 and
        // the call throws, failing the test.
        return forms.get(forms.size() - 1);
    }

    @Test
    public void locatesAGsmCellThroughTheCellIdLookup() {
        // With the final flag false the expected position comes from the cell-id lookup, not from
        // the schedule lookup used with true in the next test.
        CellSite cell = new SiteMapHelper().fixGsmCell(new CellSite(4123, 4465, 460, 0), 460, 0, "imei", false);
        assertEquals(39.915119, cell.lat, 1e-6);
        assertEquals(116.403963, cell.lon, 1e-6);
    }

    @Test
    public void gsmScheduleGivesTheAddressAndAFallbackPositionIsTaughtToTheServer() throws Exception {
        SiteMapHelper helper = new SiteMapHelper();
        CellSite own = helper.fixGsmCell(new CellSite(4123, 4464, 460, 0), 460, 0, "imei", true);
        assertEquals(39.916527, own.lat, 1e-6);
        assertEquals("北京市东城区天安门广场", own.label);
        assertTrue(own.selected);

        // Cell 9502-30001 is answered only by the fallback, which leaves selected false and is
        // reported in the background to UpGSMCellNotFromLBS.php as Cellinfo 9502-30001; the repeat
        // lookup below then finds it selected and with an address.
        CellSite lbs = helper.fixGsmCell(new CellSite(9502, 30001, 460, 0), 460, 0, "imei", true);
        assertEquals(31.239580, lbs.lat, 1e-6);
        assertFalse(lbs.selected);
        // gsmSearchStarted is static on SiteMapHelper, so a report still running from an earlier
        // test would also hold this wait.
        until(() -> !SiteMapHelper.gsmSearchStarted);
        assertEquals("9502-30001", last("/cellgps/UpGSMCellNotFromLBS.php").get("Cellinfo"));
        CellSite again = helper.fixGsmCell(new CellSite(9502, 30001, 460, 0), 460, 0, "imei", true);
        assertTrue(again.selected);
        assertEquals("上海市黄浦区人民大道", again.label);
    }

    @Test
    public void locatesACdmaCellFromTheScheduleAndFromTheFallback() throws Exception {
        SiteMapHelper helper = new SiteMapHelper();
        CdmaCellInfo own = helper.fixCdmaCell(new CdmaCellInfo(13824, 1, 4521), "imei");
        assertEquals(23.129112, own.latitude, 1e-6);
        assertEquals(113.264385, own.origLon, 1e-6);
        assertEquals("广州市越秀区北京路", own.address);
        assertTrue(own.hasOrigin);

        // BID 4522 is not in the schedule, so the fallback answers with the fixed flag set and the
        // background report sends the BID to UpCDMACellNotFromJuhe.php.
        CdmaCellInfo lbs = helper.fixCdmaCell(new CdmaCellInfo(13824, 1, 4522), "imei");
        assertEquals(114.057868, lbs.longitude, 1e-6);
        assertTrue(lbs.fixed);
        until(() -> !SiteMapHelper.cdmaSearchStarted);
        assertEquals("4522", last("/cellgps/UpCDMACellNotFromJuhe.php").get("BID"));
    }

    @Test
    public void aCellNoServiceKnowsIsReportedOnceAndNotLookedUpAgain() throws Exception {
        SiteMapHelper helper = new SiteMapHelper();
        // Cell 777-888 is unknown to every service, so the latitude stays above 90, outside the
        // valid range, and the key 460-0-777-888/ built from the constructor values joins
        // AppConfig.lostCells.
        CellSite gsm = helper.fixGsmCell(new CellSite(777, 888, 460, 0), 460, 0, "imei", true);
        assertTrue(gsm.lat > 90);
        assertTrue(AppConfig.lostCells.contains("460-0-777-888/"));
        until(() -> !SiteMapHelper.searchStarted);
        assertEquals("460-0-777-888", last("/sigandroid/androidUpCellNotFind.php").get("CELLINFO"));
        // Counting gsmsch0.php posts before and after the repeat lookup proves that a cell listed
        // as lost is not asked for again.
        int asked = StandInServer.posted("/cellgps/gsmsch0.php").size();
        helper.fixGsmCell(new CellSite(777, 888, 460, 0), 460, 0, "imei", true);
        assertEquals(asked, StandInServer.posted("/cellgps/gsmsch0.php").size());

        // The CDMA key has no MCC-MNC prefix: it is the three constructor values 13824-1-9999
        // followed by a slash.
        CdmaCellInfo cdma = helper.fixCdmaCell(new CdmaCellInfo(13824, 1, 9999), "imei");
        assertTrue(cdma.latitude > 90);
        assertTrue(AppConfig.lostCells.contains("13824-1-9999/"));
    }

    @Test
    public void searchesCellsByCity() {
        // The first constructor value is 0 and the city is put in operator; the answer is one line
        // per matching cell, ids,lon,lat,address, each ending in a newline.
        CellSite gsm = new CellSite(0, 4464, 460, 0);
        gsm.operator = "北京";
        assertEquals("4123-4464,116.397128,39.916527,北京市东城区天安门广场\n",
                SiteMapHelper.searchGsmCellByCity(gsm, "imei"));
        CdmaCellInfo cdma = new CdmaCellInfo(0, 0, 4521);
        cdma.city = "广州";
        // Unlike searchGsmCellByCity, which is static, the CDMA city search is an instance method,
        // and its city is carried in the cell's city field.
        assertEquals("13824-1-4521,113.264385,23.129112,广州市越秀区北京路\n",
                new SiteMapHelper().searchCdmaByCity(cdma, "imei"));
    }

    @Test
    public void reverseGeocodesAPointLatitudeFirst() {
        SiteMapHelper helper = new SiteMapHelper();
        // Latitude is passed before longitude; the last two arguments are offsets, and 0,0 gives
        // the (未纠偏) suffix while nonzero offsets give (已纠偏).
        assertEquals("北京市东城区东长安街天安门(未纠偏)", helper.getAddressFromCoords(39.9165, 116.3971, 0, 0));
        // The offset (1e-6 degree) is added before the lookup and marked in the suffix.
        assertEquals("深圳市福田区深南大道(已纠偏)", helper.getAddressFromCoords(22.5, 114.0, 43099, 57868));
        // A point with no address still gets the suffix, so the result is never an empty string.
        assertEquals("(未纠偏)", helper.getAddressFromCoords(0, 0, 0, 0));
        assertEquals("广州市越秀区北京路(未纠偏)", helper.getBaiduAddress(23.1291, 113.2643, 0, 0));
    }

    @Test
    public void reportsReachTheServerAndCellUploadsAreFoundLater() throws Exception {
        SiteMapHelper helper = new SiteMapHelper();
        LocationInfo gps = new LocationInfo();
        gps.longitude = 116.39;
        gps.latitude = 39.91;
        SiteRecord signal = new SiteRecord();
        signal.code = "-73:0";
        signal.extra3 = "2026-12-15 10:00:00";
        CellSite cell = new CellSite(4123, 4464, 460, 0);
        cell.lon = 116.4;
        cell.lat = 39.9;
        // Both report uploads clear the same cellGpsSent flag, which is why the test waits after
        // each one before reading its form.
        helper.uploadGsmReport("imei", cell, signal, gps);
        until(() -> !SiteMapHelper.cellGpsSent);
        assertEquals("-73:0", last("/sigandroid/androidSigGSM.php").get("sig"));
        CdmaCellInfo cdma = new CdmaCellInfo(13824, 1, 4521);
        cdma.longitude = 113.26;
        cdma.latitude = 23.13;
        signal.code = "-85:-7.0:-90:-6.0:8";
        helper.uploadCdmaReport("imei", cdma, signal, gps);
        until(() -> !SiteMapHelper.cellGpsSent);
        assertEquals("-85:-7.0:-90:-6.0:8", last("/sigandroid/androidSigCDMA.php").get("sig"));

        CellSite upload = new CellSite(6001, 6002, 460, 0);
        upload.lon = 104.07;
        upload.lat = 30.66;
        // The uploaded cell must be found by the next fixGsmCell with the uploaded latitude and
        // the address the server holds, so uploads and lookups share the server's cell data.
        helper.uploadGsmInfo("imei", upload, "2026-12-15 10:00:00", 0);
        until(() -> !SiteMapHelper.gsmInfoSent);
        CellSite found = helper.fixGsmCell(new CellSite(6001, 6002, 460, 0), 460, 0, "imei", true);
        assertEquals(30.66, found.lat, 1e-6);
        assertEquals("成都市青羊区天府广场", found.label);
        CdmaCellInfo cdmaUpload = new CdmaCellInfo(13824, 2, 77);
        cdmaUpload.longitude = 114.06;
        cdmaUpload.latitude = 22.54;
        helper.uploadCdmaInfo("imei", cdmaUpload, "2026-12-15 10:00:00", 0);
        until(() -> !SiteMapHelper.cdmaInfoSent);
        assertEquals(22.54, helper.fixCdmaCell(new CdmaCellInfo(13824, 2, 77), "imei").latitude, 1e-6);

        // Only the text after the ';' is expected in the NBinfo field.
        helper.startSendTask("MODEL-35-15;4123-4465");
        until(() -> !SiteMapHelper.sendTaskStarted);
        assertEquals("4123-4465", last("/sigandroid/androidnbsysinfo.php").get("NBinfo"));
        // The signal-change report clears its flag, so the next change is reported as well.
        helper.startPushTask("MODEL-35-15;-75~-80~-78");
        until(() -> !SiteMapHelper.pushTaskStarted);
        // A second change is started right after the first, and its value, not the first one's,
        // must be the newest SigChangeinfo posted.
        helper.startPushTask("MODEL-35-15;-80~-90~-85");
        until(() -> !SiteMapHelper.pushTaskStarted);
        assertEquals("-80~-90~-85", last("/sigandroid/androidSigChangeinfo.php").get("SigChangeinfo"));
    }

    @Test
    public void updateCheckStoresTheNewestMessageAndRaisesANotificationForMAlertActivity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test expects the '/' in the message text to become a newline in Notimsg, and the
        // notification with id 1 to open mAlertActivity.
        StandInServer.addMessage("20;新功能/New;2;2030-12-31;0");
        new SiteMapHelper().startServerInfoTask(app, "updateinfo");
        until(() -> !SiteMapHelper.serverInfoTaskStarted);
        SharedPreferences prefs = app.getSharedPreferences("UpdateConfig", 0);
        assertEquals("新功能\nNew", prefs.getString("Notimsg", null));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification(1);
        assertEquals(mAlertActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void serverMessagesAreShownOnceAndOnlyBeforeTheirExpiry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences prefs = app.getSharedPreferences("UpdateConfig", 0);
        StandInServer.addMessage("30;once;2;2030-12-31;0");
        // fetchServerInfo and applyServerInfo are called directly, without the background task, so
        // each outcome can be checked as soon as the call returns.
        SiteMapHelper.applyServerInfo(SiteMapHelper.fetchServerInfo("updateinfo"), app);
        assertEquals(1, shadowOf(nm).size());
        nm.cancelAll();
        // The same message fetched again raises nothing, so a message id once applied is not shown
        // twice.
        SiteMapHelper.applyServerInfo(SiteMapHelper.fetchServerInfo("updateinfo"), app);
        assertEquals(0, shadowOf(nm).size());

        // A new id with an expiry already past still raises no notification.
        StandInServer.addMessage("31;old news;2;2001-01-01;0");
        SiteMapHelper.applyServerInfo(SiteMapHelper.fetchServerInfo("updateinfo"), app);
        assertEquals(0, shadowOf(nm).size());

        // The first field ends up in infoUpdateID and the last in newVersionID, 32 and 2.5 here.
        StandInServer.addMessage("32;version 2.5;1;2030-12-31;2.5");
        SiteMapHelper.applyServerInfo(SiteMapHelper.fetchServerInfo("updateinfo"), app);
        assertEquals(1, shadowOf(nm).size());
        assertEquals(32, prefs.getInt("infoUpdateID", 0));
        assertEquals(2.5f, prefs.getFloat("newVersionID", 0), 0);
    }

    @Test
    public void learnsTheBaiduOffsetAndSharesItThroughTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SiteMapHelper helper = new SiteMapHelper();
        ModiMapBounds point = new ModiMapBounds();
        point.refLon = 116397128;
        point.refLat = 39916527;
        // convertToBaidu fills lonOffset and latOffset on the object it is given, in the same
        // scale as refLon and refLat, degrees times one million as 116397128 shows, so 6500 is
        // 0.0065 degrees.
        helper.convertToBaidu(app, point);
        assertEquals(6500, point.lonOffset, 1);
        assertEquals(6000, point.latOffset, 1);
        // A point about 0.001 degrees away gets the offset just learned, so the lookup matches by
        // nearness, not exact coordinates; baiduUploadStarted, unlike the other flags, is an
        // instance field.
        ModiMapBounds near = helper.lookupBaiduModi(app, new ModiMapBounds(), 116.398, 39.917);
        assertEquals(point.lonOffset, near.lonOffset);
        until(() -> !helper.baiduUploadStarted);
        // The box is given as lonMin;lonMax;latMin;latMax and the answer as lonOffset;latOffset;
        // the first box holds the uploaded point, while 0;1;0;1 holds nothing and gives 0;0.
        assertEquals(point.lonOffset + ";" + point.latOffset, SiteMapHelper.fetchGoogleOffset("116.3;116.5;39.8;40.0"));
        assertEquals("0;0", SiteMapHelper.fetchGoogleOffset("0;1;0;1"));
    }

    @Test
    public void looksUpTheMapOffsetNearAPoint() {
        Application app = RuntimeEnvironment.getApplication();
        SiteMapHelper helper = new SiteMapHelper();
        ModiMapBounds row = new ModiMapBounds();
        row.refLon = 116397128;
        row.refLat = 39916527;
        row.lonOffset = 6372;
        row.latOffset = 1234;
        // 116.42 is 0.023 degrees east of the saved row and still matches it, while 120,30 matches
        // nothing and comes back with zero offsets and refLon at Integer.MAX_VALUE.
        helper.saveModiMapRecord(row, app);
        assertEquals(6372, helper.lookupModiMap(app, new ModiMapBounds(), 116.42, 39.9).lonOffset);
        ModiMapBounds far = helper.lookupModiMap(app, new ModiMapBounds(), 120.0, 30.0);
        assertEquals(0, far.lonOffset);
        assertEquals(Integer.MAX_VALUE, far.refLon);
    }

    @Test
    public void callStateFollowsThePhoneSoDropsAndFailuresCount() {
        Application app = RuntimeEnvironment.getApplication();
        // No call is made on the controller besides its constructor, so it must already be
        // listening for call-state changes once constructed.
        CallDtController controller = new CallDtController(app);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        int[] states = {TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_RINGING};
        for (int state : states) {
            shadowOf(phone).setCallState(state);
            // Call-state changes reach listeners through the main looper, so idle() runs before
            // callState is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(state, controller.callState);
        }
    }
}
