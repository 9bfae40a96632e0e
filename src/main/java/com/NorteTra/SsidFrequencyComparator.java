/*
 * Orders wifi scan results by SSID, case-sensitively, then by frequency.
 */
package com.NorteTra;

import android.net.wifi.ScanResult;

import java.util.Comparator;

final class SsidFrequencyComparator implements Comparator {
	final CellInfoText owner;

	SsidFrequencyComparator(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int compare(final Object first, final Object second) {
		int result = ((ScanResult)first).SSID.compareTo(((ScanResult)second).SSID);
		if(result == 0) {
			// Frequencies compare as decimal strings, not numbers, so a shorter "900" would sort
			// after "2412".
			result = String.valueOf(((ScanResult)first).frequency).compareTo(String.valueOf(((ScanResult)second).frequency));
		}

		return result;
	}
}
