/*
 * Sends messages to android.util.Log at info, error and debug level, using the fixed tag unless
 * one is given, after turning any object into text.
 */
package com.dorraria.onemini.utils;

import android.util.Log;

/**
 * 日志工具：一个参数的用默认 TAG，两个参数的第一个是 TAG；null 打印为 "null"
 */
public class LogUtils {

    private static final String TAG = "OneMini";

    public static void i(Object msg) {
        Log.i(TAG, toText(msg));
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, toText(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, toText(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, toText(msg));
    }

    public static void d(Object msg) {
        Log.d(TAG, toText(msg));
    }

    private static String toText(Object msg) {
        if (msg instanceof byte[]) {
            // A byte[] is decoded as text with the platform default charset rather than printed as
            // an array reference; anything else goes through String.valueOf.
            return new String((byte[]) msg);
        }
        return String.valueOf(msg);
    }
}
