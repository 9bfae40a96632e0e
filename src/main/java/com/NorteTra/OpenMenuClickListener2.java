/*
 * View click handler that opens the activity's options menu.
 */
package com.NorteTra;

import android.view.View;

final class OpenMenuClickListener2 implements View.OnClickListener {

	final SitemapBaiduMap map;
	OpenMenuClickListener2(SitemapBaiduMap activity) {
		map = activity;
	}
	
	public final void onClick(View view) {
		map.openOptionsMenu();
	}

}
