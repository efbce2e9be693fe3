/*
 * Stateless string helpers for building requests: URL encoding, an MD5 hex digest and Base64, all
 * computed over UTF-8 bytes.
 */
package com.dornebex.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	/** @return the URL-encoded text, "" for null */
	public static String toURLEncoded(String text) {
		try {
			// UTF-8 is always supported, so the catch can't be reached; URLEncoder turns a space
			// into '+'.
			return text == null ? "" : URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// The signum 1 keeps the number non-negative, and %032x pads it with zeros, so a
			// digest that starts with zero bytes still gives 32 hex characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getBase64(String text) {
		// NO_WRAP leaves out line breaks, so the result fits in a single form value.
		return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
