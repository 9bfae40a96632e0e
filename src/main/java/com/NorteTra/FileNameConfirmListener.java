/*
 * Handles confirmation of the new field-test name dialog: it stops the current call test, builds
 * the test name from the date and the typed text, then starts the new test.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class FileNameConfirmListener implements
		DialogInterface.OnClickListener {
	final SitemapBaiduMap map;
	FileNameConfirmListener(SitemapBaiduMap activity) {
		map = activity;
	}
	public final void onClick(DialogInterface dialog, int which) {
		map.stopCallDt();
		map.fieldTestName = map.appHelper.currentDate() + map.nameInput.getText().toString();
		// An empty input replaces the name with the date and time plus "_Siginfo".
		if (map.nameInput.getText().length() == 0) {
			map.fieldTestName = map.appHelper.currentDateTimeFileSafe() + "_Siginfo";
		}
		map.startFieldTest();
	}
}
