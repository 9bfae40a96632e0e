package com.NorteTra;

import android.widget.RadioGroup;

final class NetworkTypeListener implements RadioGroup.OnCheckedChangeListener {
	final sitemap_cell_input main;

	NetworkTypeListener(sitemap_cell_input paramsitemap_cell_input) {
		this.main = paramsitemap_cell_input;
	}

	/**
	 * Operator type 1 shows the CDMA labels and the BID row. Types 2 and 3 use LAC/CI and hide the
	 * BID row, so its visibility always follows the current selection.
	 */
	public final void onCheckedChanged(RadioGroup paramRadioGroup,
			int paramInt) {
		if (paramInt == R.id.radioChinaNet) {
			this.main.searchOperatorType = 1;
			this.main.lacNetLabel.setText(" CDMASID ");
			this.main.cidNetLabel.setText(" CDMANID ");

			this.main.bidNetLabel.setText(" CDMABID ");
			this.main.bidNetLabel.setVisibility(0);
			this.main.bidNetInput.setVisibility(0);
		} else if (paramInt == R.id.radioCMCC) {
			this.main.searchOperatorType = 2;
			this.main.lacNetLabel.setText(" LAC ");
			this.main.cidNetLabel.setText(" CI ");

			// 8 is View.GONE, which hides the BID label and input together.
			this.main.bidNetLabel.setVisibility(8);
			this.main.bidNetInput.setVisibility(8);
		} else {
			this.main.searchOperatorType = 3;
			this.main.lacNetLabel.setText(" LAC ");
			this.main.cidNetLabel.setText(" CI ");

			this.main.bidNetLabel.setVisibility(8);
			this.main.bidNetInput.setVisibility(8);
		}
	}
}
