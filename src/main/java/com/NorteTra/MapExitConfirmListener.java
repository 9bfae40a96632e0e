/*
 * Dialog click handler that holds one SitemapBaiduMap and leaves the work to its saveAndFinish; it
 * reads neither dialog nor which.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class MapExitConfirmListener implements
		DialogInterface.OnClickListener {

	final SitemapBaiduMap map;
	MapExitConfirmListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	/**
	 * Any button of this dialog saves and finishes the activity.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		map.saveAndFinish();
	}

}
