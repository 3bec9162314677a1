/*
 * Reads the device's ANDROID_ID setting as its unique number.
 */
package com.te.iol8.telibrary.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 设备标识（udid）
 */
public class DeviceInfoUtil {

    public static String getUniqueNumber(Context context) {
        try {
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Any exception while reading the setting yields an empty string instead.
            return "";
        }
    }
}
