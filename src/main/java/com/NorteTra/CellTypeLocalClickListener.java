package com.NorteTra;

import android.view.View;

final class CellTypeLocalClickListener implements View.OnClickListener {
	final sitemap_cell_input main;

	CellTypeLocalClickListener(sitemap_cell_input paramsitemap_cell_input) {
		this.main = paramsitemap_cell_input;
	}

	/**
	 * searchType is set first, so it stays localSearchType even when checkBidCid fails and no
	 * search runs.
	 */
	public final void onClick(View paramAnonView) {
		this.main.searchType = AppConfig.localSearchType;
		if (this.main.checkBidCid()) {
			sitemap_cell_input.returnSearchParams(this.main);
		}
	}
}
