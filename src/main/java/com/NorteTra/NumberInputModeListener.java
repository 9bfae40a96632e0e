package com.NorteTra;

import android.widget.RadioGroup;

final class NumberInputModeListener implements RadioGroup.OnCheckedChangeListener {
	final sitemap_cell_input activity;

	NumberInputModeListener(sitemap_cell_input activity) {
		this.activity = activity;
	}

	/**
	 * Decimal entry uses a numeric keyboard (2, TYPE_CLASS_NUMBER). Hex needs the letters A–F, so
	 * it uses plain text (1, TYPE_CLASS_TEXT). Any other id changes nothing.
	 */
	public final void onCheckedChanged(RadioGroup group,
			int checkedId) {
		if (checkedId == R.id.radioDec) {
			this.activity.cibidInput.setInputType(2);
			this.activity.lacNetInput.setInputType(2);
			this.activity.cidNetInput.setInputType(2);
			this.activity.bidNetInput.setInputType(2);
		} else if (checkedId == R.id.radioHex) {
			this.activity.cibidInput.setInputType(1);
			this.activity.lacNetInput.setInputType(1);
			this.activity.cidNetInput.setInputType(1);
			this.activity.bidNetInput.setInputType(1);
		}
	}
}
