/*
 * Starts a field test after clearing the layer overlays. It sets fieldTestRunning, resets
 * lastCellKey, shows the test name, calls startFieldTest, and adds the signal overlay if it is
 * missing.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class FieldTestListener implements
		DialogInterface.OnClickListener {

	final SitemapBaiduMap map;
	FieldTestListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		map.clearLayerOverlays();
		map.fieldTestRunning = true;
		map.lastCellKey = "123";
		if (AppConfig.englishUi)
			Toast.makeText(map, "FieldTest name is:" + map.fieldTestName, Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(map, "本次路测文件名为：" + map.fieldTestName, Toast.LENGTH_SHORT).show();
		map.startFieldTest();
		// A failure to add the overlay is logged, so the click handler does not throw.
		if (!map.signalLayerAdded) try {
			map.showSignalOverlay();
		} catch (Exception e) {
			map.logger.logError("E:addSignalLayer!", e);
		}
	}

}
