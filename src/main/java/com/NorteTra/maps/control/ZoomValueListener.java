/*
 * Passes each Float zoom value from the Zoomer to tileMap.zoomTo, then sends an empty message 0 to
 * the handler given at construction.
 */
package com.NorteTra.maps.control;

import android.os.Handler;

import com.NorteTra.maps.SimpleListener;

final class ZoomValueListener extends SimpleListener {
	final MapControl control;
	ZoomValueListener(MapControl mapControl, Handler handler) {
		this.control = mapControl;
		this.handler = handler;
	}
	private final Handler handler;
	
	@Override
	public final void onValueChanged(Object zoom) {
		final double logScale = ((Float)zoom).floatValue();
		control.tileMap.zoomTo(logScale);
		handler.sendEmptyMessage(0); 
	}

}
