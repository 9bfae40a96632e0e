/*
 * A Runnable tied to the map activity whose run does nothing.
 */
package com.NorteTra;

final class EmptyRunnable2 implements Runnable {
	final SitemapBaiduMap map;
	EmptyRunnable2(SitemapBaiduMap activity) {
		map = activity;
	}
	public final void run() {
	}
}
