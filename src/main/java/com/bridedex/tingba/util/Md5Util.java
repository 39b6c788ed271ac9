package com.bridedex.tingba.util;

/**
 * Old name of utils.MD5Util.
 */
public class Md5Util extends com.bridedex.tingba.utils.MD5Util {
}
