package com.NorteTra;

import android.view.View;

final class NavToggleListener implements View.OnClickListener {

	final SitemapBaiduMap map;
	NavToggleListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View v) {
    	// Flips nearAlarmCheck, which NearAlarmClickListener reads into nearAlarmOn.
    	map.nearAlarmCheck.toggle();  		
	}
}
