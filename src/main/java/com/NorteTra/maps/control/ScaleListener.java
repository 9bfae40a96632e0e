/*
 * Stores the Zoomer's Float scale as the tile map's pinch scale, then asks for a redraw.
 */
package com.NorteTra.maps.control;

import com.NorteTra.maps.SimpleListener;

final class ScaleListener extends SimpleListener
{
	final MapControl control ;
	ScaleListener(MapControl mapControl) {
		this.control = mapControl;
	}
	@Override
	public final void onValueChanged(Object scale)
	{
		control.tileMap.scale = (Float)scale;
		control.postInvalidate();
	 }
}
