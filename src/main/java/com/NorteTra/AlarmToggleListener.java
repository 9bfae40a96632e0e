package com.NorteTra;

import android.view.View;

final class AlarmToggleListener implements View.OnClickListener {

	final SitemapBaiduMap map;
	AlarmToggleListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View v) {
    	// Flips addMoniCheck, which NearAlarmClickListener reads into addMoniOn.
    	map.addMoniCheck.toggle();
	  }

}
