/*
 * Reads display metrics and the app's version name and code from the package manager, and builds a
 * device id as the MD5 of ANDROID_ID or, when that is missing, of build fields.
 */
package com.dorraria.onemini.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * 设备与应用信息
 */
public class DeviceInfo {

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure returns "" for the name, and the code method below returns 0, instead of
            // throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 设备唯一标识（udid）：ANDROID_ID 的 MD5；取不到 ANDROID_ID 时用机型信息
     */
    public static String getUniqueNumMd5(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When ANDROID_ID is null or empty, the id falls back to brand+model+device+board, which
        // is the same for every unit of that model.
        if (TextUtils.isEmpty(id)) {
            id = Build.BRAND + Build.MODEL + Build.DEVICE + Build.BOARD;
        }
        // The result is Md5Util's 32-character lowercase hex.
        return Md5Util.MD5(id);
    }
}
