package com.bridedex.tingba.utils;

import android.util.Base64;

/**
 * Encodes the old API's request message: standard Base64, no line breaks.
 */
public class Secret_Base64Utils {
	public static String encode(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}
