package com.NorteTra;

import android.widget.RadioGroup;

final class MapMoveModeListener implements RadioGroup.OnCheckedChangeListener {
	final mapmodi mapModi;

	MapMoveModeListener(mapmodi paramMapModi) {
		this.mapModi = paramMapModi;
	}

	public final void onCheckedChanged(RadioGroup paramRadioGroup,
			int paramInt1) {
		if (paramInt1 == R.id.radioModiMapMoveMap) {
			this.mapModi.touchLocked = true;
			this.mapModi.mapView.setClickable(true);
		} else {
			this.mapModi.touchLocked = false;
			this.mapModi.mapView.setClickable(false);
		}
	}
}
