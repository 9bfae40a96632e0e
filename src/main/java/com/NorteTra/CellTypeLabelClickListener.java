/*
 * Click handler on the sitemap_cell_input screen that selects label search and returns the search
 * parameters once checkLable accepts the input.
 */
package com.NorteTra;

import android.view.View;

final class CellTypeLabelClickListener implements View.OnClickListener {
	final sitemap_cell_input activity;

	CellTypeLabelClickListener(sitemap_cell_input activity) {
		this.activity = activity;
	}

	/**
	 * searchType is set first, so labelSearchType stays even when checkLable fails.
	 */
	public final void onClick(View view) {
		this.activity.searchType = AppConfig.labelSearchType;
		if (this.activity.checkLable()) {
			sitemap_cell_input.returnSearchParams(this.activity);
		}
	}
}
