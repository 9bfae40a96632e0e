package com.NorteTra;

import android.content.DialogInterface;

final class FileNameConfirmListener implements
		DialogInterface.OnClickListener {
	final SitemapBaiduMap map;
	FileNameConfirmListener(SitemapBaiduMap siMap) {
		map = siMap;
	}
	/**
	 * Stops the current test, then starts a new one named by the current date followed by the
	 * typed text.
	 */
	public final void onClick(DialogInterface arg0, int arg1) {
		map.stopCallDt();
		map.keyword = map.appHelper.currentDate() + map.addressInput.getText().toString();
		if (map.addressInput.getText().length() == 0) {
			map.keyword = map.appHelper.currentDateTimeFileSafe() + "_Siginfo";
		}
		map.startFieldTest();
	}
}
