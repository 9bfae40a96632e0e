/*
 * Dialog button handler that keeps the first point and asks for a new second one. It shows a
 * prompt, clears the second point and switches to second-point selection.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.widget.Toast;

final class RechoiceSecondListener implements
		DialogInterface.OnClickListener {

	final SitemapBaiduMap map;
	RechoiceSecondListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		if (AppConfig.englishUi)
			Toast.makeText(map, "Please rechoice the second location.", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(map, "请重新选择第二个点。", Toast.LENGTH_SHORT).show();
		map.clearSecondPoint();
		map.firstPointMode = false;
		map.secondPointMode = true;
	}

}
