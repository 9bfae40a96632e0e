package com.NorteTra;

import android.content.DialogInterface;
import android.content.Intent;

final class WirelessSettingsClickListener implements
		DialogInterface.OnClickListener {
	final SitemapBaiduMap map;
	WirelessSettingsClickListener(SitemapBaiduMap siMap) {
		map = siMap;
	}

	/**
	 * Marks the activity busy before opening wireless settings. The result comes back with request
	 * code 2.
	 */
	public final void onClick(DialogInterface arg0, int arg1) {
		map.activityBusy = true;
        map.startActivityForResult(new Intent("android.settings.WIRELESS_SETTINGS"), 2);			  
	}
}
