/*
 * Logging gate: each method writes to Android's log only while the static DEBUG flag is true, at
 * info, error or debug level.
 */
package com.te.iol8.telibrary.utils;

import android.util.Log;

/**
 * SDK 日志，DEBUG 为 true 时输出
 */
public class TLog {
    public static boolean DEBUG = false;
    private static final String TAG = "iol8";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into the text null before it reaches Log.
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void analytics(String msg) {
        if (DEBUG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
