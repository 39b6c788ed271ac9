/*
 * Converts between Date values, formatted strings and a seconds count offset from
 * baseEpochSeconds, and offers calendar helpers that zero the seconds field. getTimeSeconds and
 * getDateBySeconds are inverses around the same base. The parse and format helpers return null or
 * an empty string instead of throwing.
 */
package com.bridedex.tingba.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类 UTC时间转换,时间格式化
 *
 */
public class DateUtils {

    public static double baseEpochSeconds = 1262275200;  //2010-01-01 00:00+0800

    public static Double getTimeSeconds(Date date) {
        // getTime()/1000 is long division, so milliseconds are dropped before the subtraction:
        // 1262275260999 ms gives 1262275260 - 1262275200 = 60.0.
        return date.getTime() / 1000 - baseEpochSeconds;
    }

    /**
     * Inverse of getTimeSeconds, where time is seconds since baseEpochSeconds. Example: 60 gives
     * 1262275260000 ms.
     */
    public static Date getDateBySeconds(long time) {
        Double l = (1000 * baseEpochSeconds) + (1000 * time);
        return new Date(l.longValue());
    }

    public static int getBetweenSeconds(Date dateStart, Date dateEnd) {
        // The result is negative when dateEnd is earlier, and the division truncates toward zero
        // to whole seconds.
        return (int) ((dateEnd.getTime() - dateStart.getTime()) / 1000);
    }

    /**
     * 将字符串转换成时间型
     *
     * @param charDate  时间字符串
     * @param DataType 将要转换的型态
     * @return Date
     */
    public static Date str2Date(String charDate, String DataType) {
        Date mTDate = null;
        // Any parse or pattern failure is swallowed, so null means either no input or input that
        // could not be parsed.
        if (null != charDate && charDate != "") {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(DataType);
                mTDate = sdf.parse(charDate);
            } catch (Exception e) {
            }
        }
        return mTDate;
    }


    /**
     * 日期转换成指定格式的字符串
     *
     * @param vTDate 时间
     * @param strType   指定格式
     * @return String
     */
    public static String date2Str(Date vTDate, String strType) {
        String mTString = "";
        if (null != vTDate) {
            // A new formatter is built on each call because SimpleDateFormat keeps mutable state
            // and is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat(strType);
            mTString = sdf.format(vTDate);
        }
        return mTString;
    }

    /**
     * 获取今天的时间，时分取自date
     * 设置秒数为0
     */
    public static Date getToday(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // Only hour and minute come from date, and milliseconds keep the current value: an 08:30
        // date read at 14:05:42 gives today at 08:30:00 plus the current milliseconds.
        c.set(Calendar.HOUR_OF_DAY, date.getHours());
        c.set(Calendar.MINUTE, date.getMinutes());
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }

    /**
     * 在date的基础上加interval时间,将秒数设置为0
     */
    public static Date getAfterDate(Date date, int type, int interval) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date.getTime());
        // Seconds are zeroed before the add: adding Calendar.MINUTE 90 to 10:15:37 gives 11:45:00.
        c.set(Calendar.SECOND, 0);
        c.add(type, interval);
        return c.getTime();
    }

    public static boolean compareMinDate(Date date, Date todayDateMin) {
        try {
            // The comparison is strictly later, so equal times return false; a null argument is
            // caught and also returns false.
            if (date.getTime() > todayDateMin.getTime()) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(dt);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays
        // from 0; Wednesday is 4, which gives index 3.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0)
            w = 0;
        return weekDays[w];

    }
}
