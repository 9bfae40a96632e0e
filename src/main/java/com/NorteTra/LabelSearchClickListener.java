/*
 * Click handler that calls NorteTra.openOnlineMap with only the third of its three flags true.
 */
package com.NorteTra;

import android.view.View;

final class LabelSearchClickListener implements View.OnClickListener {
	final NorteTra activity;

	LabelSearchClickListener(NorteTra view) {
		activity = view;
	}

	@Override
	public final void onClick(View v) {
		NorteTra.openOnlineMap(activity, false, false, true);
	}
}
