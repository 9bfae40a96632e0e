package com.NorteTra;

import android.view.View;

/**
 * The points button: it only calls refreshPoints() on the owning activity.
 */
final class ShowPointsClickListener implements android.view.View.OnClickListener {

	final NorteTra activity;

	ShowPointsClickListener(NorteTra nortetra) {
		activity = nortetra;
	}

	@Override
	public final void onClick(View view) {
		activity.refreshPoints();
	}
}
