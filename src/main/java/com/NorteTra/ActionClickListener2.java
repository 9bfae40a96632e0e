package com.NorteTra;

import android.view.View;

/**
 * Button handler that only calls refreshPoints() on the owning activity.
 */
final class ActionClickListener2 implements android.view.View.OnClickListener {

	final NorteTra activity;

	ActionClickListener2(NorteTra nortetra) {
		activity = nortetra;
	}

	@Override
	public final void onClick(View view) {
		activity.refreshPoints();
	}
}
