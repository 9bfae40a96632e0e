/*
 * Dialog button handler for indoorMain. It loads the floor image, sets the drawing and label modes
 * for the phone type, hides the start button and notice, prompts for a start point and clears
 * separateTest.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

/**
 * Switches from recording to test-point selection, but does nothing unless the floor bitmap loads.
 */
final class ContinuousTestListener implements DialogInterface.OnClickListener {
	final indoorMain main;

	ContinuousTestListener(indoorMain indoor) {
		this.main = indoor;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		// Everything below depends on floorBitmap being set here; if it stays null, the screen and
		// separateTest are left unchanged.
		this.main.loadFloorImage();
		if (this.main.floorBitmap != null) {
			// A running test is ended before the phone-type steps run.
			if (this.main.testRunning)
				indoorMain.stopTest(this.main);
			// Only phone types 1 and 2 get extra steps; any other value skips both pairs.
			if (this.main.phoneType == TelephonyManager.PHONE_TYPE_CDMA) {
				indoorMain.applyCdmaDrawMode(this.main);
				indoorMain.applyCdmaLabelMode(this.main);
			} else if (this.main.phoneType == TelephonyManager.PHONE_TYPE_GSM) {
				indoorMain.applyGsmDrawMode(this.main);
				indoorMain.applyGsmLabelMode(this.main);
			}
			// Gone, so neither view takes up space until it is shown again.
			this.main.startTestButton.setVisibility(View.GONE);
			this.main.noticeText.setVisibility(View.GONE);

			// The prompt language follows AppConfig.englishUi, and both prompts are short toasts.
			if (AppConfig.englishUi) {
				Toast.makeText(this.main,
						"Click start test point, Pls.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this.main,
						"请点击选择室内测试的起点", Toast.LENGTH_SHORT).show();
			}
			// Cleared last, after the UI has been switched.
			this.main.separateTest = false;
		}
	}
}
