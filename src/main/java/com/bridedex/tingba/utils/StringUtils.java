/*
 * Formats money amounts with exactly two decimals and builds zero-padded minute and second strings
 * from a count of seconds. The time methods use fillStringLen for left-padding to two digits.
 */
package com.bridedex.tingba.utils;

import java.text.DecimalFormat;

public class StringUtils {
	/**
	 * A null amount yields "0.00". Otherwise the "0.00" pattern keeps at least one integer digit
	 * and two decimals, so 3.5 becomes "3.50".
	 */
	public static String getFormatAmount(Double amount) {
		if (amount == null) {
			return "0.00";
		}

		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(amount);
	}
	
	/**
	 * Whole numbers get ".00", so 12 becomes "12.00".
	 */
	public static String getFormatAmount(int amount) {
		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(amount);
	}

	public static String getFormatAmount(Float amount) {
		if (amount == null) {
			return "0.00";
		}

		DecimalFormat df = new DecimalFormat("0.00");
		return df.format(amount);
	}
	
	/**
	 * Left-pads by repeating filledChar (totalLen − length) times. A string already at or over
	 * totalLen is returned unchanged, not truncated.
	 */
	public static String fillStringLen(String string, String filledChar, int totalLen){
		int fillLen = totalLen - string.length();
		StringBuilder strBuilder = new StringBuilder();
		for(int i = fillLen; i > 0; i--){
			strBuilder.append(filledChar);
		}
		strBuilder.append(string);
		return strBuilder.toString();
	}

	/**
	 * Same count as fillStringLen, but the padding goes after the string.
	 */
	public static String fillStringLen2(String string, String filledChar, int totalLen){
		int fillLen = totalLen - string.length();
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(string);
		for(int i = fillLen; i > 0; i--){
			strBuilder.append(filledChar);
		}
		return strBuilder.toString();
	}
	
	/**
	 * time is in seconds: 125 gives min 2 and sec 5, which becomes "02:05". Past 99 minutes the
	 * minute part grows, so 6000 gives "100:00".
	 */
	public static String getTimeString(int time){
		int min = time / 60;
		int sec = time % 60;
		return fillStringLen(String.valueOf(min), "0", 2)+":"+fillStringLen(String.valueOf(sec), "0", 2);
	}

	public static String getTimeString2(int time){
		int min = time / 60;
		int sec = time % 60;
		// Same split as getTimeString, with 分 and 秒 after the parts, so 125 becomes "02分05秒".
		return fillStringLen(String.valueOf(min), "0", 2)+"分"+fillStringLen(String.valueOf(sec), "0", 2)+"秒";
	}
}
