/*
 * Dialog button handler for starting a distance measurement again from the first point. It shows a
 * prompt in the configured language and goes back to first-point selection.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class RechoiceFirstListener implements
		DialogInterface.OnClickListener {

	final SitemapBaiduMap map;
	RechoiceFirstListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// AppConfig.englishUi picks the English or the Chinese prompt.
		if (AppConfig.englishUi)
			Toast.makeText(map, "Please rechoice the first location.", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(map, "请重新选择第一个点。", Toast.LENGTH_SHORT).show();
		// Removes the drawn distance overlays and returns to first-point mode with secondPointMode off.
		map.clearDistanceOverlays();
		map.firstPointMode = true;
		map.secondPointMode = false;
	}

}
