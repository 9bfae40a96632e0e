package com.NorteTra;

import android.view.View;

final class CellTypeNetClickListener implements View.OnClickListener {
	final sitemap_cell_input main;

	CellTypeNetClickListener(sitemap_cell_input paramsitemap_cell_input) {
		this.main = paramsitemap_cell_input;
	}

	/**
	 * searchType is set first, so it stays netSearchType even when the check fails and no search
	 * runs.
	 */
	public final void onClick(View paramAnonView) {
		this.main.searchType = AppConfig.netSearchType;
		if (sitemap_cell_input.checkNetInputsByOperator(this.main)) {
			sitemap_cell_input.returnSearchParams(this.main);
		}
	}
}
