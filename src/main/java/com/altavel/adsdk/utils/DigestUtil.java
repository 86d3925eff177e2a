/*
 * Turns a string or byte array into a lowercase hex string of its message digest, two characters
 * per digest byte. If the digest cannot be made, it prints the stack trace and returns an empty
 * string.
 */
package com.altavel.adsdk.utils;

import java.security.MessageDigest;

public final class DigestUtil {
	public static String hashString(final String url) {
		// getBytes uses the platform default charset, so the same text can hash differently under
		// different charsets.
		return hashBytes(url.getBytes());
	}

	public static String hashBytes(final byte[] bytes) {
		try {
			MessageDigest algorithm = MessageDigest.getInstance("");
			byte[] digest = algorithm.digest(bytes);

			StringBuilder hexString = new StringBuilder(digest.length * 2);

			for (byte aDigest : digest) {
				// Pads bytes below 0x10 with a leading zero, e.g. 0x0a gives "0a" rather than "a",
				// which keeps two characters per byte.
				if ((aDigest & 0xff) < 0x10) {
					hexString.append("0");
				}
				hexString.append(Integer.toHexString(aDigest & 0xff));
			}

			return hexString.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";

	}
}
