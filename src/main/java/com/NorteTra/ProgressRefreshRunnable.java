/*
 * Shows the progress bar while the phone state is initialised, then hides it and reports that the
 * refresh is done.
 */
package com.NorteTra;

import android.view.View;

final class ProgressRefreshRunnable implements Runnable {
	final SitemapBaiduMap map;
	ProgressRefreshRunnable(SitemapBaiduMap activity) {
		map = activity;
	}
	public final void run() {
		map.progressBar.setVisibility(View.VISIBLE);
		map.initPhoneState();
		map.progressBar.setVisibility(View.GONE);
		map.onRefreshDone();
	}
}
