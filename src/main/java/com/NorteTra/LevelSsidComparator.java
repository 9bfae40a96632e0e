package com.NorteTra;

import android.net.wifi.ScanResult;

import java.util.Comparator;

final class LevelSsidComparator implements Comparator {
	final CellInfoText owner;

	LevelSsidComparator(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int compare(final Object first, final Object second) {
		// Levels compare as numbers, the strongest first, so -45 sorts before -100. Ties fall
		// back to SSID.
		int result = Integer.compare(((ScanResult)second).level, ((ScanResult)first).level);
		if(result == 0) {
			result = ((ScanResult)first).SSID.compareTo(((ScanResult)second).SSID);
		}

		return result;
	}
}
