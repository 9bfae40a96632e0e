/*
 * Sets the activity's search type to the net value, then returns the search parameters only if
 * checkNetInputsByOperator accepts the activity's input.
 */
package com.NorteTra;

import android.view.View;

final class CellTypeNetClickListener implements View.OnClickListener {
	final sitemap_cell_input activity;

	CellTypeNetClickListener(sitemap_cell_input activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		this.activity.searchType = AppConfig.netSearchType;
		if (sitemap_cell_input.checkNetInputsByOperator(this.activity)) {
			sitemap_cell_input.returnSearchParams(this.activity);
		}
	}
}
