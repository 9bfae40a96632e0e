/*
 * Exercises the NorteTra home screen. Its entries and search buttons must start the right
 * activities, and the update check must read a server message and raise a notification that opens
 * mAlertActivity. Points spent through AppConnect remove ads and buy search and monitoring counts,
 * and Back asks before closing. The static helpers wrap the pattern of clicking and then idling
 * the main looper, so each assertion sees the handler's result. Tasks left by earlier tests are
 * settled first, and the test balance is reset afterwards, because both are static state shared
 * across tests.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;

import cn.waps.AppConnect;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NorteTraTest {
    @Before
    public void finishEarlierTasks() throws InterruptedException {
        // Waits for tasks that earlier tests left running, so their late results cannot land in
        // this test's dialogs or toasts.
        Tasks.settle();
    }


    @After
    public void unpaid() {
        // The balance is static, so a paid test would otherwise leave points for the next one.
        AppConnect.setBalanceForTest(0);
    }

    static NorteTra start() {
        // Granted before the build so the activity can read phone state while it is being created.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        return Robolectric.buildActivity(NorteTra.class).setup().get();
    }

    /** Taps a button, lets the points answer arrive and returns the dialog it shows. */
    static AlertDialog tap(NorteTra main, int id) {
        main.findViewById(id).performClick();
        // The points answer is posted to the main looper, so the dialog exists only after idling.
        ShadowLooper.idleMainLooper();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void confirm(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void everyEntryOpensItsScreen() {
        NorteTra main = start();
        // Each entry is found by its view tag, and the expected class is the package plus that
        // tag, so tags and screen class names must stay equal.
        for (String screen : new String[] {"SiteMap", "SitemapBaiduMap", "SiteMapOffline", "indoorMain", "CellInfoText", "CalAngle"}) {
            main.getWindow().getDecorView().findViewWithTag(screen).performClick();
            assertEquals("com.NorteTra." + screen, shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void searchButtonsOpenTheOnlineMapInTheirMode() {
        NorteTra main = start();
        int[] buttons = {R.id.buttonNetSearch, R.id.buttonLocalSearch, R.id.buttonLabelSearch};
        String[] modes = {"bNetSearch", "bLocalSearch", "bLableSearch"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            Intent map = shadowOf(main).getNextStartedActivity();
            assertEquals("com.NorteTra.SiteMap", map.getComponent().getClassName());
            // Only the extra for button i is true; the default i != j means a missing extra fails
            // in both cases, because it reads false where true is expected and true where false is
            // expected.
            for (int j = 0; j < 3; j++) assertEquals(i == j, map.getBooleanExtra(modes[j], i != j));
        }
    }

    /** Taps "check for updates" and waits until the answer is applied; the notification it raised or null. */
    static Notification checkForUpdates(NorteTra main) throws InterruptedException {
        main.findViewById(R.id.buttonUpdate).performClick();
        // Polls up to 200 times at 50 ms (10 s) while the static flag says the server task runs,
        // idling the main looper each round so the answer gets applied.
        for (int i = 0; i < 200 && SiteMapHelper.serverInfoTaskStarted; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the task is still marked running, and it also proves the flag was cleared,
        // which lets a later check start.
        assertFalse(SiteMapHelper.serverInfoTaskStarted);
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The update notice is raised with id 1; cancelAll clears it so the next call sees only
        // its own notification.
        Notification shown = shadowOf(nm).getNotification(1);
        nm.cancelAll();
        return shown;
    }

    @Test
    public void updateCheckShowsTheServerNoticeAgainWheneverAsked() throws Exception {
        StandInServer.start();
        // Fields are separated by ';', and the '/' in the notice text becomes a line break, as the
        // dialog message below shows.
        StandInServer.addMessage("41;版本 2.0/请更新;1;2030-12-31;2.0");
        NorteTra main = start();
        // Asked twice to prove that a second check shows the notice again instead of skipping a
        // notice it already raised.
        for (int ask = 0; ask < 2; ask++) {
            // The notification's pending intent is unwrapped and replayed into mAlertActivity,
            // which shows the notice as an alert dialog.
            Intent tapped = shadowOf(checkForUpdates(main).contentIntent).getSavedIntent();
            Robolectric.buildActivity(mAlertActivity.class, tapped).setup();
            assertEquals("版本 2.0\n请更新", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }

    @Test
    public void aFailedUpdateCheckShowsNothingAndCanBeAskedAgain() throws Exception {
        String server = AppConfig.serverUrl;
        // A local address that gives the check a failed answer; the finally puts the static URL
        // back for later tests.
        AppConfig.serverUrl = "http://127.0.0.1:1";
        try {
            // Null means no notification with id 1 was raised, and checkForUpdates has already
            // asserted that the running flag was cleared.
            assertEquals(null, checkForUpdates(start()));
        } finally {
            AppConfig.serverUrl = server;
        }
    }

    @Test
    public void unpaidPointsShowTheBalanceAndRefuseTheSpend() {
        NorteTra main = start();
        AlertDialog info = tap(main, R.id.buttonPoints);
        assertTrue(shadowOf(info).getMessage().toString().endsWith("当前可用积分: 0"));
        // With a balance of 0 the confirmed spend is refused with a toast, and the ad key is never
        // written.
        confirm(tap(main, R.id.buttonRemoveAd));
        assertEquals("您的积分还不够，请先免费获取。", ShadowToast.getTextOfLatestToast());
        assertFalse(main.getSharedPreferences("AdViewdata", 0).contains("RmvAdkey2"));
    }

    @Test
    public void confirmedSpendsRemoveAdsAndBuySearchesAndMonitorings() {
        AppConnect.setBalanceForTest(300);
        NorteTra main = start();
        confirm(tap(main, R.id.buttonRemoveAd));
        SharedPreferences ads = main.getSharedPreferences("AdViewdata", 0);
        // The removal key is "SignalSiteMap" followed by the stored RmvAdkey1, which ties it to
        // that value.
        assertEquals("SignalSiteMap" + ads.getString("RmvAdkey1", "?"), ads.getString("RmvAdkey2", ""));
        confirm(tap(main, R.id.buttonBuySearch));
        confirm(tap(main, R.id.buttonBuyMonitor));
        assertEquals(100, main.cellSearchRemain);
        assertEquals(100, main.cellMonitorRemain);
        // Ad removal costs 120 and each purchase 50, so 300 leaves 80.
        assertEquals(300 - 120 - 50 - 50, main.points);
        // A freshly built activity reads 100 again, which shows the purchased count is persisted
        // and not only held in the field.
        assertEquals(100, start().cellSearchRemain);
    }

    @Test
    public void aSpendTheServiceRefusesIsReported() {
        AppConnect.setBalanceForTest(300);
        NorteTra main = start();
        AlertDialog offer = tap(main, R.id.buttonBuyMonitor);
        // The balance drops after the offer was shown, so the activity's cached points still pass
        // its own check and AppConnect refuses; a different toast reports this, and nothing is
        // credited.
        AppConnect.setBalanceForTest(10);
        confirm(offer);
        assertEquals("积分兑换失败，请重试或检查网络连接。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.cellMonitorRemain);
        assertFalse(main.unusedFlagA);
    }

    @Test
    public void backAsksBeforeClosing() {
        NorteTra main = start();
        // Back only shows a dialog, and the activity finishes on that dialog's positive button.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        confirm(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isFinishing());
    }
}
