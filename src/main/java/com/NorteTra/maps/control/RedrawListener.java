/*
 * Tile map listener that makes the control redraw and broadcast on every change.
 */
package com.NorteTra.maps.control;

import com.NorteTra.maps.SimpleListener;

final class RedrawListener extends SimpleListener {
	final MapControl control;

	RedrawListener(MapControl mapControl) {
		this.control = mapControl;
	}

	@Override
	public final void onChange() {
		control.invalidateView();
	}
}
