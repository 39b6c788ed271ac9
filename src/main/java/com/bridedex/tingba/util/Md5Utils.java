package com.bridedex.tingba.util;

import com.bridedex.tingba.utils.MD5Util;

public class Md5Utils {
	/**
	 * MD5 of a password as sent to the server: 32 lower-case hex digits.
	 */
	public static String getMD5Str(String s) {
		return MD5Util.getMD5String(s);
	}
}
