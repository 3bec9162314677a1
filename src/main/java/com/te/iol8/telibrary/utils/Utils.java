/*
 * Adds to the inherited MD5 helpers an application-name lookup that defers to IolManager.
 */
package com.te.iol8.telibrary.utils;

import android.content.Context;

import com.dorraria.onemini.utils.Md5Util;
import com.te.iol8.telibrary.core.IolManager;

/**
 * MD5 见应用的 Md5Util
 */
public class Utils extends Md5Util {

    public static String getApplicationName(Context context) {
        return IolManager.getApplicationName(context);
    }
}
