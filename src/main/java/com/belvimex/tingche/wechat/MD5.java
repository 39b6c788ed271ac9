/*
 * Each of the 16 digest bytes is split into its high and low nibble, and each nibble is written as
 * one hex digit.
 */
package com.belvimex.tingche.wechat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** The MD5 digest of the bytes as 32 lower-case hex digits. */
	public static String getMessageDigest(byte[] buffer) {
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest(buffer);
			StringBuilder sb = new StringBuilder(md.length * 2);
			for (byte b : md) {
				// The 0xf mask undoes sign extension: byte 0xA5 is -91, the high nibble gives 10
				// (written "a"), then 5.
				sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Null when no MD5 provider exists.
			return null;
		}
	}
}
