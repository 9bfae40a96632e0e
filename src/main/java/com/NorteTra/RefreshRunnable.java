package com.NorteTra;

final class RefreshRunnable implements Runnable {
	final SitemapBaiduMap map;
	RefreshRunnable(SitemapBaiduMap siMap) {
		map = siMap;
	}
	/**
	 * Wraps refreshStatus as a Runnable so it can be scheduled or posted.
	 */
	public final void run() {
		map.refreshStatus();
	}
}
