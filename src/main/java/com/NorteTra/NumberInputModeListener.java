package com.NorteTra;

import android.widget.RadioGroup;

final class NumberInputModeListener implements RadioGroup.OnCheckedChangeListener {
	final sitemap_cell_input main;

	NumberInputModeListener(sitemap_cell_input paramsitemap_cell_input) {
		this.main = paramsitemap_cell_input;
	}

	/**
	 * Decimal entry uses a numeric keyboard (2, TYPE_CLASS_NUMBER). Hex needs the letters A–F, so
	 * it uses plain text (1, TYPE_CLASS_TEXT). Any other id changes nothing.
	 */
	public final void onCheckedChanged(RadioGroup paramRadioGroup,
			int paramInt) {
		if (paramInt == R.id.radioDec) {
			this.main.cibidInput.setInputType(2);
			this.main.lacNetInput.setInputType(2);
			this.main.cidNetInput.setInputType(2);
			this.main.bidNetInput.setInputType(2);
		} else if (paramInt == R.id.radioHex) {
			this.main.cibidInput.setInputType(1);
			this.main.lacNetInput.setInputType(1);
			this.main.cidNetInput.setInputType(1);
			this.main.bidNetInput.setInputType(1);
		}
	}
}
