/*
 * Tests LayerSelect, the settings screen a map opens with its current settings as extras, and the
 * result it returns on confirm. start() builds the screen from a full set of map extras. confirm()
 * presses the confirm button and returns the result extras. The other static helpers let map tests
 * open the screen from a menu item, return its answer and check that it shows again. The tests
 * cover layer and signal-file picking through fileBrowser, and unlocking drive and call tests by
 * trial count or by points. They also cover history mode and the call-settings screen.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import cn.waps.AppConnect;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LayerSelectTest {

    @After
    public void unpaid() {
        // Resets the AppConnect test balance, so a test that grants points does not leave them for
        // the next test.
        AppConnect.setBalanceForTest(0);
    }

    /** Starts LayerSelect with the extras a map gives it, the given ones on top. */
    static LayerSelect start(Object... pairs) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent();
        // Empty names for layers 1 to 7, so none starts with a file chosen.
        for (int i = 1; i <= 7; i++) intent.putExtra("layerFileName" + i, "");
        intent.putExtra("bIsLiveMapMode", true).putExtra("GPSTime", 10).putExtra("bAutoAnimate", true);
        // pairs alternates an extra name and its value; only Integer and Boolean values are
        // handled, and any other type fails the Boolean cast.
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] instanceof Integer) intent.putExtra((String) pairs[i], (Integer) pairs[i + 1]);
            else intent.putExtra((String) pairs[i], (Boolean) pairs[i + 1]);
        }
        return Robolectric.buildActivity(LayerSelect.class, intent).setup().get();
    }

    static Bundle confirm(LayerSelect s) {
        // A confirm must finish the screen with RESULT_OK, so the returned extras are the screen's
        // full answer.
        s.findViewById(R.id.Confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertTrue(s.isFinishing());
        return shadowOf(s).getResultIntent().getExtras();
    }

    /** The LayerSelect that a map's menu item opens, built from the intent the map started. */
    static LayerSelect openedFrom(Activity map, int menuItem) {
        // Clicks the map's menu item and builds LayerSelect from the very intent the map sent, so
        // the map's own extras are what get tested.
        shadowOf(map).clickMenuItem(menuItem);
        Intent sent = shadowOf(map).getNextStartedActivity();
        assertEquals(LayerSelect.class.getName(), sent.getComponent().getClassName());
        return Robolectric.buildActivity(LayerSelect.class, sent).setup().get();
    }

    /** Presses 确定 and hands the screen's answer back to the map. */
    static void confirmTo(Activity map, LayerSelect s) {
        // The answer goes back under the intent that started the screen.
        shadowOf(map).receiveResult(s.getIntent(), Activity.RESULT_OK, new Intent().putExtras(confirm(s)));
    }

    /** Live map checked, auto-animate ticked and free, the signal-file button with its label. */
    static void showsLiveMode(LayerSelect s) {
        assertTrue(((RadioButton) s.findViewById(R.id.radioLiveMap)).isChecked());
        // In live mode auto-animate must be both ticked and enabled.
        assertTrue(s.autoAnimateCheck.isChecked() && s.autoAnimateCheck.isEnabled());
        assertEquals(" 选择路测数据 ", s.selSigFileButton.getText().toString());
    }

    /** Picks the file of layer 1 through the file browser, confirms, and checks the reopened screen shows it. */
    static void chosenLayerFileShowsAgain(Activity map, int menuItem) {
        LayerSelect s = openedFrom(map, menuItem);
        showsLiveMode(s);
        s.findViewById(R.id.SelLayerFile1).performClick();
        // The file browser's answer comes back under the intent the layer button started.
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("fileName", "cells.csv"));
        confirmTo(map, s);
        // Opening the screen again from the same menu item must show the chosen file on layer 1's
        // button.
        assertEquals("cells.csv", ((Button) openedFrom(map, menuItem).findViewById(R.id.SelLayerFile1)).getText().toString());
    }

    @Test
    public void confirmHandsTheChosenSettingsBackToTheMap() {
        LayerSelect s = start("usedCnt", 3);
        ((CheckBox) s.findViewById(R.id.BoxLoadDataBaseLayerCMCC)).setChecked(true);
        ((CheckBox) s.findViewById(R.id.checkBoxLayer2)).setChecked(true);
        s.findViewById(R.id.Sat).performClick();
        Spinner time = s.findViewById(R.id.spinnerSetTime);
        // GPSTime 10 from start() shows as spinner position 3; picking position 4 returns GPSTime
        // 15.
        assertEquals(3, time.getSelectedItemPosition());
        time.setSelection(4);
        // Lets the spinner's selection callback run before confirming.
        ShadowLooper.idleMainLooper();
        Bundle back = confirm(s);
        assertTrue(back.getBoolean("bLoadDataBaseLayerCMCC"));
        assertTrue(back.getBoolean("bSelfLayer2"));
        assertFalse(back.getBoolean("bSelfLayer1"));
        assertTrue(back.getBoolean("bIsSat"));
        assertTrue(back.getBoolean("bIsLiveMapMode"));
        assertEquals(15, back.getInt("GPSTime"));
        assertFalse(back.getBoolean("IsADAFans"));
        // usedCnt is handed back unchanged.
        assertEquals(3, back.getInt("usedCnt"));
    }

    @Test
    public void layerAndSignalFilesArePickedThroughFileBrowser() {
        LayerSelect s = start();
        ShadowActivity shadow = shadowOf(s);
        s.findViewById(R.id.SelLayerFile6).performClick();
        ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
        assertEquals(fileBrowser.class.getName(), asked.intent.getComponent().getClassName());
        // The layer-6 button starts the browser with request code 60 and with SelSigFileFlag
        // false, so layer files are listed.
        assertEquals(60, asked.requestCode);
        assertFalse(asked.intent.getBooleanExtra("SelSigFileFlag", true));
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("fileName", "cells.csv"));
        assertEquals("cells.csv", ((Button) s.findViewById(R.id.SelLayerFile6)).getText().toString());

        // History mode enables the signal-file button, which uses request code 1 and sets
        // SelSigFileFlag.
        s.findViewById(R.id.radioHistorySigMap).performClick();
        s.findViewById(R.id.SelSigFile).performClick();
        asked = shadow.getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);
        assertTrue(asked.intent.getBooleanExtra("SelSigFileFlag", false));
        shadow.receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("fileName", "drive.txt"));
        Bundle back = confirm(s);
        assertEquals("cells.csv", back.getString("layerFileName6"));
        assertEquals("drive.txt", back.getString("sigFileName"));
        // The history choice returns live mode as false.
        assertFalse(back.getBoolean("bIsLiveMapMode"));
    }

    @Test
    public void withinTheTrialEnableUnlocksDriveAndCallTest() {
        // A usedCnt of 20 is still inside the trial, so the enable button unlocks the check boxes
        // without asking for points.
        LayerSelect s = start("usedCnt", 20);
        CheckBox call = s.findViewById(R.id.BoxEnableCall);
        assertFalse(call.isEnabled());
        s.findViewById(R.id.buttonEnableFunc).performClick();
        assertTrue(call.isEnabled());
        call.setChecked(true);
        Bundle back = confirm(s);
        assertTrue(back.getBoolean("bEnableCallDT"));
        assertTrue(back.getBoolean("bEnableDT"));
    }

    @Test
    public void pastTheTrialTheUnpaidSpendIsRefused() {
        // A usedCnt of 21 is past the trial, so a spend dialog is shown; with a balance of 0 it is
        // refused.
        LayerSelect s = start("usedCnt", 21);
        s.findViewById(R.id.buttonEnableFunc).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("您的积分还不够，请先免费获取。", ShadowToast.getTextOfLatestToast());
        assertFalse(s.findViewById(R.id.BoxEnableDT).isEnabled());
        // A refused spend writes no key.
        assertEquals("", s.getSharedPreferences("funcdata", Context.MODE_PRIVATE).getString("FuncKey2", ""));
    }

    @Test
    public void aCoveredSpendUnlocksAndTheSavedKeyUnlocksTheNextStart() {
        // A balance of 200 covers the spend that follows.
        AppConnect.setBalanceForTest(200);
        LayerSelect s = start("usedCnt", 50);
        s.findViewById(R.id.buttonEnableFunc).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(s.findViewById(R.id.BoxEnableDT).isEnabled());
        SharedPreferences keys = s.getSharedPreferences("funcdata", Context.MODE_PRIVATE);
        // The saved key is "SignalSiteMap" followed by FuncKey1, and a new start with that key
        // unlocks with no spend.
        assertEquals("SignalSiteMap" + keys.getString("FuncKey1", "?"), keys.getString("FuncKey2", ""));
        assertTrue(start("usedCnt", 50).findViewById(R.id.BoxEnableCall).isEnabled());
    }

    @Test
    public void withoutDataConnectionPastTheTrialNoPointsAreAsked() {
        LayerSelect s = start("usedCnt", 50);
        // With no active network the screen shows the message asking for a data connection and
        // asks for no points.
        shadowOf((ConnectivityManager) s.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        s.findViewById(R.id.buttonEnableFunc).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(s.getString(R.string.EnableDataForTrail), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(s.findViewById(R.id.BoxEnableDT).isEnabled());
    }

    @Test
    public void historyModeDisablesDriveAndCallTestForAFan() {
        // IsADAFans unlocks the drive test from the start.
        LayerSelect s = start("IsADAFans", true);
        CheckBox dt = s.findViewById(R.id.BoxEnableDT);
        assertTrue(dt.isEnabled());
        dt.setChecked(true);
        s.findViewById(R.id.radioHistorySigMap).performClick();
        // Switching to history mode both disables and unticks the drive test, disables the call
        // test, and enables the signal-file button.
        assertFalse(dt.isEnabled());
        assertFalse(dt.isChecked());
        assertFalse(s.findViewById(R.id.BoxEnableCall).isEnabled());
        assertTrue(s.findViewById(R.id.SelSigFile).isEnabled());
    }

    @Test
    public void helpAndCallSettingsOpenTheirScreens() {
        LayerSelect s = start();
        s.findViewById(R.id.buttonHelp).performClick();
        assertEquals(LayerHelp.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        s.findViewById(R.id.buttonSetCallPara).performClick();
        assertEquals(callset.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callSettingsShowAndSaveWhatTheCallTestUses() {
        callset set = Robolectric.buildActivity(callset.class).setup().get();
        // The controller reads the same saved settings that callset shows.
        CallDtController tester = new CallDtController(set);
        tester.loadConfig();
        EditText duration = set.findViewById(R.id.editTextCallDuration);
        assertEquals(String.valueOf(tester.callDuration), duration.getText().toString());
        duration.setText("25");
        ((EditText) set.findViewById(R.id.editTextCallNum)).setText("10010");
        // Back saves the edited fields and finishes callset.
        set.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(set.isFinishing());
        // Reloading must see the saved duration and number.
        tester.loadConfig();
        assertEquals(25, tester.callDuration);
        assertEquals("10010", tester.calledNumber);
    }
}
