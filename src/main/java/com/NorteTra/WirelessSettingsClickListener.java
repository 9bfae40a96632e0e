/*
 * Dialog button handler that marks the activity busy and opens the system wireless settings. It
 * uses request code 2 so the result can be told apart from the location settings request.
 */
package com.NorteTra;

import android.content.DialogInterface;
import android.content.Intent;

final class WirelessSettingsClickListener implements
		DialogInterface.OnClickListener {
	final SitemapBaiduMap map;
	WirelessSettingsClickListener(SitemapBaiduMap activity) {
		map = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		map.activityBusy = true;
        map.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 2);			  
	}
}
