package com.bridedex.tingba.utils;

import com.bridedex.tingba.util.StringUtils;

/**
 * The name the utils classes use for util.StringUtils; AppPath is its APP_DIR.
 */
public class AppUtils extends StringUtils {
	public static final String AppPath = APP_DIR;
}
