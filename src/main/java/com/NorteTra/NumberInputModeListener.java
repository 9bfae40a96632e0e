package com.NorteTra;

import android.text.InputType;
import android.widget.RadioGroup;

final class NumberInputModeListener implements RadioGroup.OnCheckedChangeListener {
	final sitemap_cell_input activity;

	NumberInputModeListener(sitemap_cell_input activity) {
		this.activity = activity;
	}

	/**
	 * Decimal entry uses a numeric keyboard (TYPE_CLASS_NUMBER). Hex needs the letters A–F, so it
	 * uses plain text (TYPE_CLASS_TEXT). Any other id changes nothing.
	 */
	public final void onCheckedChanged(RadioGroup group,
			int checkedId) {
		if (checkedId == R.id.radioDec) {
			this.activity.cibidInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.activity.lacNetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.activity.cidNetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.activity.bidNetInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if (checkedId == R.id.radioHex) {
			this.activity.cibidInput.setInputType(InputType.TYPE_CLASS_TEXT);
			this.activity.lacNetInput.setInputType(InputType.TYPE_CLASS_TEXT);
			this.activity.cidNetInput.setInputType(InputType.TYPE_CLASS_TEXT);
			this.activity.bidNetInput.setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
}
