/*
 * Click handler of SitemapBaiduMap's near-alarm row; a click on the row acts like a click on the
 * checkbox itself.
 */
package com.NorteTra;

import android.view.View;

final class NearAlarmToggleListener implements View.OnClickListener {

	final SitemapBaiduMap map;
	NearAlarmToggleListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View v) {
    	// Flips nearAlarmCheck, which SearchResultConfirmListener reads into nearAlarmOn.
    	map.nearAlarmCheck.toggle();  		
	}
}
