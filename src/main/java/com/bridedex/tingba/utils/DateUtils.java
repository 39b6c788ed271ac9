/*
 * Converts between Date, formatted strings and a count of seconds measured from START_TIME, and
 * does small calendar arithmetic in the device's default time zone.
 */
package com.bridedex.tingba.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * Pattern strings meant as the format argument of str2Date and date2Str; TIME_FORMAT and
	 * HOUR_MIN_SECOND_FORMAT hold the same pattern.
	 */
	public static final String NOT_FORMAT = "yyyyMMddHHmmss";
	public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
	public static final String NORMAL_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String SIMPLE_FORMAT = "yyyy-MM-dd";
	public static final String SIMPLE_FORMAT2 = "yyyy_MM_dd";
	public static final String TIME_FORMAT = "HH:mm:ss";
	public static final String HOUR_MIN_SECOND_FORMAT = "HH:mm:ss";
	public static final String HOUR_MIN_FORMAT = "HH:mm";
	public static final String MON_DAY_FORMAT = "MM月dd日";
	public static final String SELECT_FORMAT = "MM月dd日 HH:mm";
	
	public static double START_TIME = 1262275200;// 2010-01-01 00:00:00 (UTC+8), in seconds
	
	/**
	 * get the seconds elapsed since START_TIME
	 */
	public static Double getTimeSeconds(Date date) {
		// Integer division drops the milliseconds before the double subtraction, e.g.
		// 1262275260999 ms gives 1262275260 - 1262275200 = 60.0.
		return (date.getTime() / 1000 - START_TIME);
	}
	
	/**
	 * get the date from seconds elapsed since START_TIME
	 */
	public static Date getDateBySeconds(long seconds) {
		// Inverse of getTimeSeconds: seconds = 60 gives 1262275200000 + 60000 = 1262275260000 ms.
		Double tempTime = START_TIME * 1000 + seconds * 1000;
		return new Date(tempTime.longValue());// milliseconds
	}
	
	/**
	 * get the whole seconds between two dates
	 */
	public static int getBetweenSeconds(Date start, Date end) {
		// Truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1; an end before start
		// yields a negative count.
		return (int) ((end.getTime() - start.getTime()) / 1000);
	}
	
	/**
	 * parse the date string to Date by format expression
	 */
	public static Date str2Date(String strDate, String dataFormat) {
		Date date = null;
		if (strDate == null || strDate == "") {
			return null;
		}
		try {
			// A new formatter on each call means no SimpleDateFormat instance is shared between
			// threads. An invalid pattern or unparsable text lands in the catch and yields null.
			SimpleDateFormat sdf = new SimpleDateFormat(dataFormat);
			date = sdf.parse(strDate);
		} catch (Exception e) {
			date = null;
		}
		return date;
	}
	
	/**
	 * format the date to String by format expression
	 */
	public static String date2Str(Date date, String pattern) {
		// A null date gives an empty string rather than null.
		String result = "";

		if (date != null) {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			result = sdf.format(date);
		}
		return result;
	}
	
	/**
	 * get today's date at the hour and minute of the given date, seconds cleared
	 */
	public static Date getToday(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// Hour and minute are read from date in the default time zone and applied to the current
		// day, e.g. a date at 08:30 yields today at 08:30 with seconds set to 0.
		c.set(Calendar.HOUR_OF_DAY, date.getHours());
		c.set(Calendar.MINUTE, date.getMinutes());
		c.set(Calendar.SECOND, 0);
		
		return c.getTime();
	}
	
	public static Date getAfterDate(Date date, int calendar, int amount) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date.getTime());
		// Seconds are cleared before the add, so 10:15:42 with Calendar.MINUTE and 30 gives
		// 10:45:00; calendar must be a Calendar field constant.
		c.set(Calendar.SECOND, 0);
		c.add(calendar, amount);
		
		return c.getTime();
	}
	
	public static boolean compareMinDate(Date date1, Date date2) {
		boolean result = false;
		try {
			// True only when date1 is strictly later; equal times give false, and a null argument
			// throws inside the try, which also yields false.
			if (date1.getTime() > date2.getTime()) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	public static String getWeekOfDate(Date dt) {
        String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an index 0..6
        // into weekDays, e.g. Wednesday (4) maps to 3.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
        	w = 0;
        }
        
        return weekDays[w];
    }
}
