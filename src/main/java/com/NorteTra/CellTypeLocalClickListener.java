/*
 * Sets the activity's search type to the local value, then returns the search parameters only if
 * checkBidCid accepts the input.
 */
package com.NorteTra;

import android.view.View;

final class CellTypeLocalClickListener implements View.OnClickListener {
	final sitemap_cell_input activity;

	CellTypeLocalClickListener(sitemap_cell_input activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.searchType = AppConfig.localSearchType;
		if (this.activity.checkBidCid()) {
			sitemap_cell_input.returnSearchParams(this.activity);
		}
	}
}
