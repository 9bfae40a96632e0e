/*
 * Switches the mapmodi screen between moving the map and not: the move-map radio button sets
 * touchLocked and makes the map clickable, and any other choice clears both.
 */
package com.NorteTra;

import android.widget.RadioGroup;

final class MapMoveModeListener implements RadioGroup.OnCheckedChangeListener {
	final mapmodi mapModi;

	MapMoveModeListener(mapmodi parent) {
		this.mapModi = parent;
	}

	public final void onCheckedChanged(RadioGroup group,
			int checkedId) {
		if (checkedId == R.id.radioModiMapMoveMap) {
			this.mapModi.touchLocked = true;
			this.mapModi.mapView.setClickable(true);
		} else {
			this.mapModi.touchLocked = false;
			this.mapModi.mapView.setClickable(false);
		}
	}
}
