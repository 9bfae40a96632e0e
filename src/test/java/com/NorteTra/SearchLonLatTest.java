/*
 * Drives the searchlonlat activity under Robolectric: each test builds it, types into its
 * longitude and latitude fields, clicks the search button and reads back the result intent, the
 * finishing flag or the latest toast. search() always sets both fields before the click, so each
 * validation sees a fresh pair. A valid pair finishes the activity with RESULT_OK and the parsed
 * doubles under SearchLon and SearchLat. An invalid pair leaves it open and shows a toast naming
 * the bad field.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchLonLatTest {

    /**
     * Starts the activity with both extras at Double.MAX_VALUE, a value outside every coordinate
     * range; setup() takes it through create, start and resume so its views exist.
     */
    private static searchlonlat open() {
        Intent intent = new Intent().putExtra("SearchLat", Double.MAX_VALUE).putExtra("SearchLon", Double.MAX_VALUE);
        return Robolectric.buildActivity(searchlonlat.class, intent).setup().get();
    }

    private static void search(searchlonlat s, String lon, String lat) {
        ((TextView) s.findViewById(R.id.Searchlon)).setText(lon);
        ((TextView) s.findViewById(R.id.Searchlat)).setText(lat);
        s.findViewById(R.id.buttonSearchLonLat).performClick();
    }

    @Test
    public void returnsTheTypedLongitudeAndLatitude() {
        searchlonlat s = open();
        // Leading and trailing spaces are added on purpose: the exact asserts below use delta 0,
        // so they pass only if the whitespace is ignored when the text is parsed.
        search(s, " 116.397128", "39.916527 ");
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        Bundle b = shadowOf(s).getResultIntent().getExtras();
        assertEquals(116.397128, b.getDouble("SearchLon"), 0);
        assertEquals(39.916527, b.getDouble("SearchLat"), 0);
    }

    @Test
    public void answersWhenStartedWithoutExtras() {
        // Built with no intent extras at all, so reading absent SearchLat and SearchLon on start
        // must not stop a later search.
        searchlonlat s = Robolectric.buildActivity(searchlonlat.class).setup().get();
        search(s, "116.4", "39.9");
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        assertEquals(39.9, shadowOf(s).getResultIntent().getDoubleExtra("SearchLat", 0), 0);
    }

    @Test
    public void refusesACoordinateOutOfRangeOrNotANumber() {
        searchlonlat s = open();
        // 180.5 is past the longitude range, so the longitude toast is expected; the next pair has
        // the boundary longitude -180 and a non-numeric latitude, and the last a latitude just
        // under -90, both giving the latitude toast.
        search(s, "180.5", "39.9");
        assertEquals("请输入有效的经度！", ShadowToast.getTextOfLatestToast());
        search(s, "-180", "abc");
        assertEquals("请输入有效的纬度！", ShadowToast.getTextOfLatestToast());
        search(s, "116.4", "-90.01");
        assertEquals("请输入有效的纬度！", ShadowToast.getTextOfLatestToast());
        // None of the three rejected searches may finish the activity.
        assertFalse(s.isFinishing());
    }

    @Test
    public void showsThePointTheCallerPassesIn() {
        Intent intent = new Intent().putExtra("SearchLat", 39.9).putExtra("SearchLon", 116.4);
        searchlonlat s = Robolectric.buildActivity(searchlonlat.class, intent).setup().get();
        assertEquals("116.4", ((TextView) s.findViewById(R.id.Searchlon)).getText().toString());
        assertEquals("39.9", ((TextView) s.findViewById(R.id.Searchlat)).getText().toString());
    }
}
