/*
 * Formats milliseconds as date text and parses date text back to milliseconds, using two fixed
 * patterns and the device's default time zone; text that cannot be parsed becomes 0.
 */
package com.dorraria.onemini.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式转换，全部按本地时区
 */
public class DateUtil {

    private static final String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";
    private static final String FORMAT_SHORT = "yyyy-MM-dd";

    /**
     * 毫秒转成 "yyyy-MM-dd HH:mm:ss"
     */
    public static String formLocalTime(long millisecond) {
        // A new formatter is built on each call, so no mutable SimpleDateFormat is shared between
        // threads; Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(FORMAT_LONG, Locale.US).format(new Date(millisecond));
    }

    /**
     * "yyyy-MM-dd" 转成毫秒，解析不了返回 0
     */
    public static long stringToMillisecond(String time) {
        return parse(time, FORMAT_SHORT);
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 转成毫秒，解析不了返回 0
     */
    public static long stringToMillisecondTwo(String time) {
        return parse(time, FORMAT_LONG);
    }

    private static long parse(String time, String format) {
        try {
            // Null input throws NullPointerException inside parse and is caught here, so both null
            // and unparsable text return 0, the epoch. Parsing is lenient by default, so
            // out-of-range fields roll over instead of failing.
            return new SimpleDateFormat(format, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
