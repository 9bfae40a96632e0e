/*
 * Thin wrapper over android.util.Base64 that always decodes with the DEFAULT flags.
 */
package com.NorteTra;

/**
 * Decodes the Base64 text that the coordinate conversion service returns.
 */
final class Base64 {
	static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
