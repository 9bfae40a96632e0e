/*
 * Opens the CalAngle activity under Robolectric, types into its input fields, clicks the compute
 * button and checks the result views and toasts. Each test builds a fresh activity, so no input
 * carries over from another test.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalAngleTest {

    private static CalAngle open() {
        // setup takes the activity through create, start and resume, so its views exist and its
        // click listeners are attached.
        return Robolectric.buildActivity(CalAngle.class).setup().get();
    }

    private static void type(CalAngle c, int id, String text) {
        ((TextView) c.findViewById(id)).setText(text);
    }

    private static String shown(CalAngle c, int id) {
        return ((TextView) c.findViewById(id)).getText().toString();
    }

    @Test
    public void computesTheDownTiltWithNearAndFarEdges() {
        CalAngle c = open();
        type(c, R.id.editTextcalAngleHigh, "30");
        type(c, R.id.editTextcalAngleDis, "170.1");
        c.findViewById(R.id.calAngleButton).performClick();
        // Height 30 and distance 170.1 are the inputs; the angle and the near and far edges are
        // read back as formatted text with units.
        assertEquals("10.0°", shown(c, R.id.textViewAngle));
        assertEquals("111.9m", shown(c, R.id.textViewNearDis));
        assertEquals("342.7m", shown(c, R.id.textViewFarDis));
    }

    @Test
    public void eachModeDisablesAndComputesItsOwnValue() {
        CalAngle c = open();
        // Choosing a mode disables the field for the value that mode computes and enables the
        // other inputs.
        c.findViewById(R.id.radioHigh).performClick();
        assertFalse(c.findViewById(R.id.editTextcalAngleHigh).isEnabled());
        assertTrue(c.findViewById(R.id.editTextcalAngleAngle).isEnabled());
        type(c, R.id.editTextcalAngleAngle, "10");
        type(c, R.id.editTextcalAngleDis, "170.1");
        c.findViewById(R.id.calAngleButton).performClick();
        assertEquals("30.0m", shown(c, R.id.textViewHigh));

        // No height is typed in this test, so the 572.4 m result depends on what the height field
        // holds after the first computation.
        c.findViewById(R.id.radioDis).performClick();
        assertFalse(c.findViewById(R.id.editTextcalAngleDis).isEnabled());
        assertTrue(c.findViewById(R.id.editTextcalAngleHigh).isEnabled());
        type(c, R.id.editTextcalAngleAngle, "3");
        c.findViewById(R.id.calAngleButton).performClick();
        assertEquals("572.4m", shown(c, R.id.textViewDis));
        // the upper beam edge (3 + 10/2) points above the horizon
        assertEquals("无穷大", shown(c, R.id.textViewFarDis));
    }

    @Test
    public void anEmptyOrNonPositiveInputGetsAToast() {
        CalAngle c = open();
        type(c, R.id.editTextcalAngleHigh, "30");
        // Only the height is filled and the distance is empty; the angle view must stay blank
        // after the toast.
        c.findViewById(R.id.calAngleButton).performClick();
        assertEquals("请输入有效的数值！", ShadowToast.getTextOfLatestToast());
        assertEquals("", shown(c, R.id.textViewAngle));
        // A zero distance fails a separate check and shows a different toast.
        type(c, R.id.editTextcalAngleDis, "0");
        c.findViewById(R.id.calAngleButton).performClick();
        assertEquals("请输入有效的覆盖距离和高度！", ShadowToast.getTextOfLatestToast());
    }
}
