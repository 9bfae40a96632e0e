/*
 * Orders wifi scan results by frequency, then by SSID.
 */
package com.NorteTra;

import android.net.wifi.ScanResult;

import java.util.Comparator;

final class FrequencySsidComparator implements Comparator {
	final CellInfoText owner;

	FrequencySsidComparator(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int compare(final Object first, final Object second) {
		// Frequencies compare as decimal strings, not numbers: "2412" sorts before "5180", but a
		// shorter "900" would sort after "2412".
		int result = String.valueOf(((ScanResult)first).frequency).compareTo(String.valueOf(((ScanResult)second).frequency));
		if(result == 0) {
			// Ties fall to a case-sensitive SSID comparison.
			result = ((ScanResult)first).SSID.compareTo(((ScanResult)second).SSID);
		}

		return result;
	}
}
