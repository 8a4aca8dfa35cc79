/*
 * Computes the MD5 digest of a text's UTF-8 bytes as lowercase hex, and checks a text against a
 * given digest.
 */
package com.eldanex.vas.ssp.client.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex characters.
 */
public class MD5Util {

	public static String encrypt(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// For a Byte argument, %02x formats negative values as unsigned, so byte −1
				// becomes "ff" and each byte yields exactly two characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * True when md5 is the digest of text.
	 */
	public static boolean isMD5Encrypt(String text, String md5) {
		// Compares ignoring case, so an uppercase hex digest also matches.
		return encrypt(text).equalsIgnoreCase(md5);
	}
}
