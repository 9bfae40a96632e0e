/*
 * Click handler of SitemapBaiduMap's navigation row; each click inverts naviCheck, so two clicks
 * restore it.
 */
package com.NorteTra;

import android.view.View;

final class NaviToggleListener implements View.OnClickListener {

	final SitemapBaiduMap map;
	NaviToggleListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View v) {
    	// Flips naviCheck, which SearchResultConfirmListener reads into naviOn.
    	map.naviCheck.toggle();  		
	  }
}
