/*
 * Click handler bound to one SitemapBaiduMap; each click inverts addFavorCheck, so two clicks
 * restore the previous state.
 */
package com.NorteTra;

import android.view.View;

final class AddFavorToggleListener implements View.OnClickListener {

	final SitemapBaiduMap map;
	AddFavorToggleListener(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View v) {
    	// Flips addFavorCheck, which SearchResultConfirmListener reads into addFavorOn.
    	map.addFavorCheck.toggle();  		
	  }
}
