/*
 * Drives single screens of the app under Robolectric and checks what a user would see: a toast, a
 * view's visibility, a dialog's text, a list's rows or the clipboard. Each test builds its
 * activity with setup() and acts on it through its views or keys. It then reads the result back
 * from Robolectric's shadows or from the app's stored settings, so no test relies on another's
 * state.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmallScreensTest {

    /**
     * Replaces the text of the field found by id; the view must be a TextView or a subclass of it,
     * or the cast fails.
     */
    private static void type(callset c, int id, String text) {
        ((TextView) c.findViewById(id)).setText(text);
    }

    /**
     * Sends only the key-down of Back, straight to the activity's onKeyDown, so whatever the
     * activity checks on leaving runs without a dispatched key-up.
     */
    private static void back(callset c) {
        c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void callsetRefusesANonNumberAndKeepsTheStoredSettings() {
        callset c = Robolectric.buildActivity(callset.class).setup().get();
        type(c, R.id.editTextCallNum, "10010");
        type(c, R.id.editTextCallTimes, "");
        back(c);
        assertEquals("Err at input!", ShadowToast.getTextOfLatestToast());
        // A fresh controller reloads the saved configuration and still gives 10086, not the 10010
        // that was typed, so the refused input was never written.
        CallDtController tester = new CallDtController(RuntimeEnvironment.getApplication());
        tester.loadConfig();
        assertEquals("10086", tester.calledNumber);
    }

    @Test
    public void layerHelpShowsThePointsNoticeAndCloses() {
        LayerHelp h = Robolectric.buildActivity(LayerHelp.class).setup().get();
        assertEquals(View.GONE, h.findViewById(R.id.textViewTrailInfo).getVisibility());
        assertEquals(View.VISIBLE, h.findViewById(R.id.textViewJiFenInfo).getVisibility());
        h.findViewById(R.id.buttonReturn).performClick();
        assertTrue(h.isFinishing());
    }

    @Test
    public void alertShowsTheStoredServerNoticeAndOkCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // applyServerInfo must post notification id 1, whose pending intent is read back to launch
        // the alert the way a tap would.
        SiteMapHelper.applyServerInfo("6;New version 2.1/with maps;2;2099-12-31", app);
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        Intent opened = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(mAlertActivity.class.getName(), opened.getComponent().getClassName());
        mAlertActivity a = Robolectric.buildActivity(mAlertActivity.class, opened).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The slash in the notice must come out as a line break: New version 2.1/with maps shows
        // as two lines.
        assertEquals("New version 2.1\nwith maps",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs what the negative-button click queued on the main looper, so a finish that is
        // posted rather than called at once is still seen.
        ShadowLooper.idleMainLooper();
        assertTrue(a.isFinishing());
    }

    @Test
    public void alertWithoutANoticeShowsNoDialog() {
        // Launched with no extras, as when it is not opened from a notification, it must show no
        // dialog at all.
        Robolectric.buildActivity(mAlertActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void mulCellWindowListsTheFoundCellsAndCopiesTheTappedOne() {
        // Two newline-ended rows of cellKey,lon,lat,address; the trailing newline must not make a
        // third, empty row.
        Intent intent = new Intent().putExtra("MulCellSearchResult",
                "4123-4464,116.397128,39.916527,A\n4123-4470,116.40,39.92,B\n");
        MulCellSearchWindow w = Robolectric.buildActivity(MulCellSearchWindow.class, intent).setup().get();
        ListView list = w.findViewById(R.id.mulCellListView);
        assertEquals(2, list.getAdapter().getCount());
        // Clicks position 1, the second row; its line, without the newline, is what must land on
        // the clipboard.
        list.performItemClick(null, 1, 1);
        ClipboardManager clip = (ClipboardManager) w.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("4123-4470,116.40,39.92,B", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void mulCellWindowSaysWhenNothingWasFound() {
        // An empty result gives no rows, and the window must show mulCellNone instead of closing.
        MulCellSearchWindow w = Robolectric.buildActivity(MulCellSearchWindow.class,
                new Intent().putExtra("MulCellSearchResult", "")).setup().get();
        assertEquals(0, ((ListView) w.findViewById(R.id.mulCellListView)).getAdapter().getCount());
        assertEquals(w.getString(R.string.mulCellNone),
                ((TextView) w.findViewById(R.id.textViewMulCell)).getText().toString());
        assertFalse(w.isFinishing());
    }
}
