/*
 * Radio handler for CalAngle's three-way mode choice; the two booleans it writes are its only
 * state, and the checked R.id decides them.
 */
package com.NorteTra;

import android.widget.RadioGroup;

/**
 * Keeps CalAngle's mode (angleSet: compute the down-tilt angle, distanceSet: compute the distance,
 * neither: compute the height) and, once the screen is ready, disables the input being computed.
 */
final class ModeChangeListener implements RadioGroup.OnCheckedChangeListener {
	final CalAngle calAngle;

	ModeChangeListener(CalAngle calAngle) {
		this.calAngle = calAngle;
	}

	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		calAngle.angleSet = checkedId == R.id.radioAngle;
		calAngle.distanceSet = checkedId == R.id.radioDis;
		// Before ready onCreate disables the angle input of the first mode itself.
		if (calAngle.ready) {
			// For example, radioAngle gives angleSet true and distanceSet false, so the angle
			// input is disabled and distance and height are enabled; any other button that matches
			// neither id clears both flags and disables only height.
			calAngle.angleInput.setEnabled(!calAngle.angleSet);
			calAngle.distanceInput.setEnabled(!calAngle.distanceSet);
			calAngle.heightInput.setEnabled(calAngle.angleSet || calAngle.distanceSet);
		}
	}
}
