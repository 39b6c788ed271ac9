package com.bridedex.tingba.util;

/**
 * Old name of utils.UrlUtils: buildGetUrl / buildPostUrl(String method, String... params).
 */
public class UrlBuilder extends com.bridedex.tingba.utils.UrlUtils {
}
