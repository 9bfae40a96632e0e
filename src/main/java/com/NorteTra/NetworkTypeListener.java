/*
 * Adapts the net search form to the operator chosen in a radio group: it sets searchOperatorType
 * to 1, 2 or 3 and relabels the first two fields, as CDMA SID and NID for radioChinaNet and as LAC
 * and CI for any other choice.
 */
package com.NorteTra;

import android.view.View;
import android.widget.RadioGroup;

final class NetworkTypeListener implements RadioGroup.OnCheckedChangeListener {
	final sitemap_cell_input activity;

	NetworkTypeListener(sitemap_cell_input activity) {
		this.activity = activity;
	}

	public final void onCheckedChanged(RadioGroup group,
			int checkedId) {
		if (checkedId == R.id.radioChinaNet) {
			this.activity.searchOperatorType = 1;
			this.activity.lacNetLabel.setText(" CDMASID ");
			this.activity.cidNetLabel.setText(" CDMANID ");

			this.activity.bidNetLabel.setText(" CDMABID ");
			// Only the CDMA choice shows the BID label and input, so they are made visible here in
			// case an earlier choice hid them.
			this.activity.bidNetLabel.setVisibility(View.VISIBLE);
			this.activity.bidNetInput.setVisibility(View.VISIBLE);
		} else if (checkedId == R.id.radioCMCC) {
			this.activity.searchOperatorType = 2;
			this.activity.lacNetLabel.setText(" LAC ");
			this.activity.cidNetLabel.setText(" CI ");

			// The BID label and input are hidden together.
			this.activity.bidNetLabel.setVisibility(View.GONE);
			this.activity.bidNetInput.setVisibility(View.GONE);
		} else {
			this.activity.searchOperatorType = 3;
			this.activity.lacNetLabel.setText(" LAC ");
			this.activity.cidNetLabel.setText(" CI ");

			this.activity.bidNetLabel.setVisibility(View.GONE);
			this.activity.bidNetInput.setVisibility(View.GONE);
		}
	}
}
