/*
 * Runs the cell monitor check only if the monitor is not already active.
 */
package com.NorteTra;

final class DeferredStartTask implements Runnable {
	final SitemapBaiduMap map;
	DeferredStartTask(SitemapBaiduMap activity) {
		map = activity;
	}
	public final void run() {
		if (map.cellMonitorActive)
			return;
		map.checkCellMonitor();
	}
}
