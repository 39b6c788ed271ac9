package com.bridedex.tingba.util;

/**
 * The name the newer screens use for the amount and time formatting of utils.StringUtils.
 */
public class FormatUtils extends com.bridedex.tingba.utils.StringUtils {
}
