/*
 * Click handler for the CalAngle screen. It parses the text fields into CalAngle's fields, calls
 * one of three calculate methods chosen by angleSet and then distanceSet, and finally calls
 * showResults.
 */
package com.NorteTra;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Reads the beam width and the two inputs the mode needs, computes the third value with the
 * near and far edges, and shows them. A field that does not parse gives a toast.
 */
final class CalculateClickListener implements View.OnClickListener {
	final CalAngle calAngle;

	CalculateClickListener(CalAngle calAngle) {
		this.calAngle = calAngle;
	}

	private static double read(EditText input) {
		// Surrounding spaces are trimmed; an empty or non-numeric field throws
		// NumberFormatException, which onClick catches.
		return Double.parseDouble(input.getText().toString().trim());
	}

	public final void onClick(View view) {
		CalAngle c = calAngle;
		try {
			// Beam width is read first in every mode, so an invalid value there stops any
			// calculation from running.
			c.beamWidth = read(c.halfAngleInput);
			if (c.angleSet) {
				c.height = read(c.heightInput);
				c.distance = read(c.distanceInput);
				c.calculateAngle();
			} else if (c.distanceSet) {
				c.height = read(c.heightInput);
				c.angle = read(c.angleInput);
				c.calculateDistance();
			} else {
				c.angle = read(c.angleInput);
				c.distance = read(c.distanceInput);
				c.calculateHeight();
			}
			// Skipped when a parse fails, but any fields parsed before the failure keep their new
			// values.
			c.showResults();
		} catch (NumberFormatException e) {
			if (AppConfig.englishUi)
				Toast.makeText(c, "Ivalid input number! ", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(c, "请输入有效的数值！", Toast.LENGTH_LONG).show();
		}
	}
}
