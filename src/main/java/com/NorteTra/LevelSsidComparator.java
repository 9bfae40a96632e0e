package com.NorteTra;

import android.net.wifi.ScanResult;

import java.util.Comparator;

final class LevelSsidComparator implements Comparator {
	final CellInfoText owner;

	private LevelSsidComparator(final CellInfoText owner) {
		super();
		this.owner = owner;
	}

	/**
	 * The byte parameter only selects this constructor.
	 */
	LevelSsidComparator(final CellInfoText owner, final byte unused) {
		this(owner);
	}

	@Override
	public final int compare(final Object first, final Object second) {
		// Levels compare as strings, so "-100" sorts before "-45" because '1' < '4'. Ties fall
		// back to SSID.
		int result = new StringBuilder(String.valueOf(((ScanResult)first).level)).toString().compareTo(new StringBuilder(String.valueOf(((ScanResult)second).level)).toString());
		if(result == 0) {
			result = ((ScanResult)first).SSID.compareTo(((ScanResult)second).SSID);
		}

		return result;
	}
}
