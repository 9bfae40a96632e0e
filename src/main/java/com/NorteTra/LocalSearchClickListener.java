/*
 * Click handler that calls NorteTra.openOnlineMap with only the second of its three flags true.
 */
package com.NorteTra;

import android.view.View;

final class LocalSearchClickListener implements View.OnClickListener {
	final NorteTra activity;

	LocalSearchClickListener(NorteTra view) {
		activity = view;
	}

	@Override
	public final void onClick(View v) {
		NorteTra.openOnlineMap(activity, false, true, false);
	}
}
