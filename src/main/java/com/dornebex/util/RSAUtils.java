/*
 * URL-encodes each value, so a comma inside a value becomes %2C, then joins the values with
 * commas; a null value gives an empty field.
 */
package com.dornebex.util;

public class RSAUtils {
	/** @return the values, each URL-encoded, joined by commas */
	public static String getURLEncoded(String[] values) {
		String[] encoded = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			encoded[i] = Utils.toURLEncoded(values[i]);
		}
		return String.join(",", encoded);
	}
}
