/*
 * Click handler bound to one SitemapBaiduMap that inverts addMoniCheck on every click; the state
 * lives only in the checkbox.
 */
package com.NorteTra;

import android.view.View;

final class AddMoniToggleListener implements View.OnClickListener {

	final SitemapBaiduMap map;
	AddMoniToggleListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View v) {
    	// Flips addMoniCheck, which SearchResultConfirmListener reads into addMoniOn.
    	map.addMoniCheck.toggle();
	  }

}
