/*
 * Runnable that triggers the map activity's status refresh whenever it is run.
 */
package com.NorteTra;

final class RefreshRunnable implements Runnable {
	final SitemapBaiduMap map;
	RefreshRunnable(SitemapBaiduMap activity) {
		map = activity;
	}
	public final void run() {
		map.refreshStatus();
	}
}
