package com.NorteTra;

import android.view.View;

final class LayerToggleListener implements View.OnClickListener {

	final SitemapBaiduMap map;
	LayerToggleListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View v) {
    	// Flips addFavorCheck, which NearAlarmClickListener reads into addFavorOn.
    	map.addFavorCheck.toggle();  		
	  }
}
