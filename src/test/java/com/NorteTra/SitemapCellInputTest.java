/*
 * Robolectric tests cover sitemap_cell_input, the screen that collects search parameters on one of
 * its tabs and returns them to the map as extras in a RESULT_OK intent. The same file also holds
 * the helpers the map tests use to run a whole search. Each test opens the screen with a phone
 * type, fills fields, presses a tab's search button and reads the result. Invalid input must keep
 * the screen open, show a toast and set no result.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SitemapCellInputTest {

    /**
     * Only MyPhoneType is passed; it decides which fields show, such as the BID field on CDMA.
     */
    private static sitemap_cell_input open(int phoneType) {
        Intent intent = new Intent().putExtra("MyPhoneType", phoneType);
        return Robolectric.buildActivity(sitemap_cell_input.class, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A search from a map's menu item: the text typed on the local tab (CI, CDMA: BID) or the label tab of the screen
     *  that the map opened, its search button pressed and its answer handed back to the map. */
    static void search(Activity map, int menuItem, boolean local, String text) {
        shadowOf(map).clickMenuItem(menuItem);
        // Taking the exact intent the map sent lets answer() rebuild the input screen with the
        // same extras. receiveResult then matches the map's request.
        Intent sent = shadowOf(map).getNextStartedActivityForResult().intent;
        assertEquals("com.NorteTra.sitemap_cell_input", sent.getComponent().getClassName());
        shadowOf(map).receiveResult(sent, Activity.RESULT_OK, answer(sent, local, text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent answer(Intent sent, boolean local, String text) {
        // A second, real input screen is built from the sent intent. If validation refuses the
        // input, the returned result intent is null.
        sitemap_cell_input s = Robolectric.buildActivity(sitemap_cell_input.class, sent).setup().get();
        s.tabHost.setCurrentTab(local ? s.localTabIndex : s.labelTabIndex);
        type(s, local ? R.id.edit_BIDCidLocal : R.id.edit_Lable, text);
        s.findViewById(local ? R.id.buttonStartSearchCellLocal : R.id.buttonStartSearchLable).performClick();
        return shadowOf(s).getResultIntent();
    }

    /**
     * Checks finishing and RESULT_OK first, so refused input fails here rather than with a null
     * result.
     */
    private static Bundle result(Activity a) {
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent().getExtras();
    }

    @Test
    public void netSearchReturnsLacAndCiInDecimalOrHex() {
        sitemap_cell_input s = open(TelephonyManager.PHONE_TYPE_GSM);
        // In hex, 0x101B = 4096 + 16 + 11 = 4123 and 0x1170 = 4096 + 256 + 112 = 4464.
        // SrhOperatorType is 2 for GSM, 1 for CDMA.
        s.findViewById(R.id.radioHex).performClick();
        type(s, R.id.edit_lacNet, "101B");
        type(s, R.id.edit_cidNet, "1170");
        s.findViewById(R.id.buttonStartSearchCellNet).performClick();
        Bundle b = result(s);
        assertEquals(AppConfig.netSearchType, b.getInt("bSearchType"));
        assertEquals(4123, b.getInt("lac_sid"));
        assertEquals(4464, b.getInt("cid_nid"));
        assertEquals(2, b.getInt("SrhOperatorType"));
        assertEquals(TelephonyManager.PHONE_TYPE_GSM, b.getInt("MyPhoneType"));
    }

    @Test
    public void cdmaNetSearchNeedsSidNidAndBid() {
        sitemap_cell_input s = open(TelephonyManager.PHONE_TYPE_CDMA);
        assertEquals(View.VISIBLE, s.findViewById(R.id.edit_BIDNet).getVisibility());
        type(s, R.id.edit_lacNet, "13824");
        type(s, R.id.edit_cidNet, "2");
        s.findViewById(R.id.buttonStartSearchCellNet).performClick();
        // On CDMA, SID and NID alone are refused; the screen only finishes once a BID is given.
        assertFalse(s.isFinishing());
        assertEquals("请输入有效的数值", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edit_BIDNet, "4321");
        s.findViewById(R.id.buttonStartSearchCellNet).performClick();
        Bundle b = result(s);
        assertEquals(1, b.getInt("SrhOperatorType"));
        assertEquals(13824, b.getInt("lac_sid"));
        assertEquals(2, b.getInt("cid_nid"));
        assertEquals(4321, b.getInt("BID"));
    }

    @Test
    public void localSearchFillsBidOnCdmaAndCidOtherwise() {
        sitemap_cell_input s = open(TelephonyManager.PHONE_TYPE_CDMA);
        s.tabHost.setCurrentTab(s.localTabIndex);
        type(s, R.id.edit_BIDCidLocal, "4321");
        s.findViewById(R.id.buttonStartSearchCellLocal).performClick();
        Bundle b = result(s);
        assertEquals(AppConfig.localSearchType, b.getInt("bSearchType"));
        assertEquals(4321, b.getInt("BID"));
        // On CDMA the local value goes to BID, and cid_nid is set to Integer.MAX_VALUE. On GSM the
        // local button works without switching tab and fills cid_nid.
        assertEquals(Integer.MAX_VALUE, b.getInt("cid_nid"));

        s = open(TelephonyManager.PHONE_TYPE_GSM);
        type(s, R.id.edit_BIDCidLocal, "4464");
        s.findViewById(R.id.buttonStartSearchCellLocal).performClick();
        assertEquals(4464, result(s).getInt("cid_nid"));
    }

    @Test
    public void labelAndCitySearchRefuseEmptyFields() {
        sitemap_cell_input s = open(TelephonyManager.PHONE_TYPE_GSM);
        s.tabHost.setCurrentTab(s.labelTabIndex);
        // The operator choice is hidden on the label tab and shown on tab 3, the city tab. A
        // whitespace-only label is refused, and a CI without a city is refused too.
        assertEquals(View.GONE, s.findViewById(R.id.radioGroupOperator).getVisibility());
        type(s, R.id.edit_Lable, "  ");
        s.findViewById(R.id.buttonStartSearchLable).performClick();
        assertEquals("请输入Lable", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edit_Lable, "tower 7");
        s.findViewById(R.id.buttonStartSearchLable).performClick();
        Bundle b = result(s);
        assertEquals(AppConfig.labelSearchType, b.getInt("bSearchType"));
        assertEquals("tower 7", b.getString("Lable"));

        s = open(TelephonyManager.PHONE_TYPE_GSM);
        s.tabHost.setCurrentTab(3);
        assertEquals(View.VISIBLE, s.findViewById(R.id.radioGroupOperator).getVisibility());
        type(s, R.id.edit_CIBIDCity, "4464");
        s.findViewById(R.id.buttonStartSearchCellCity).performClick();
        assertFalse(s.isFinishing());
        assertEquals("请输入城市", ShadowToast.getTextOfLatestToast());
        type(s, R.id.edit_City, "北京");
        s.findViewById(R.id.buttonStartSearchCellCity).performClick();
        b = result(s);
        assertEquals(AppConfig.citySearchType, b.getInt("bSearchType"));
        assertEquals("北京", b.getString("city"));
        assertEquals(4464, b.getInt("cellIDWithCity"));
    }

    @Test
    public void anEmptyNumberGetsTheGenericToastAndNoResult() {
        sitemap_cell_input s = open(TelephonyManager.PHONE_TYPE_GSM);
        type(s, R.id.edit_cidNet, "4464");
        // With the LAC empty, no result intent is set at all.
        s.findViewById(R.id.buttonStartSearchCellNet).performClick();
        assertFalse(s.isFinishing());
        assertNull(shadowOf(s).getResultIntent());
        assertEquals("请输入有效的数值", ShadowToast.getTextOfLatestToast());
    }
}
