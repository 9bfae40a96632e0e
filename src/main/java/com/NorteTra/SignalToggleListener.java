package com.NorteTra;

import android.view.View;

final class SignalToggleListener implements View.OnClickListener {

	final SitemapBaiduMap map;
	SignalToggleListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View v) {
    	// Flips naviCheck, which NearAlarmClickListener reads into naviOn.
    	map.naviCheck.toggle();  		
	  }
}
