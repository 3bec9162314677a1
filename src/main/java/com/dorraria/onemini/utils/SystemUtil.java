/*
 * Gathers stateless wrappers around Android system services, resources and storage used across the
 * app. The methods do not call each other; the only shared input is the language stored on the
 * application class, which overrides the device default when set.
 */
package com.dorraria.onemini.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;

import com.dorraria.onemini.OneApplication;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * 系统相关工具
 */
public class SystemUtil {

    /**
     * 语言代码（Locale.getLanguage() 的取值）
     */
    public static final String mZhLanguage = "zh";
    public static final String mJaLanguage = "ja";
    public static final String mKoLanguage = "ko";

    /**
     * 应用当前语言是否为 language（mZhLanguage 等）；应用语言未定时看系统默认语言
     */
    public static boolean isSystemLanguage(String language) {
        // A language chosen in the app wins over the device locale; only a null or empty setting
        // falls back to the system default.
        String appLanguage = OneApplication.mAppLanguage;
        if (appLanguage == null || appLanguage.isEmpty()) {
            appLanguage = Locale.getDefault().getLanguage();
        }
        // Prefix match, so "zh" also matches a stored value such as "zh_CN".
        return appLanguage.startsWith(language);
    }

    /**
     * context 当前使用的语言，形如 "zh_CN"
     */
    public static String getSystemLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // For a locale with no country the result ends in an underscore, e.g. "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * dp 转 px；context 为 null 时按系统屏幕密度
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 10 dp at density 2.75
        // is 27.5 + 0.5, giving 28 px where plain truncation would give 27.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 外部存储上的目录 cacheDir（不存在就建）；外部存储不可用或没有写权限时用应用缓存目录
     */
    public static File getOwnCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // External storage is used only if it is mounted and WRITE_EXTERNAL_STORAGE is granted to
        // this process or its caller.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // When the directory is missing and cannot be created, the internal cache is returned as
        // is, without the cacheDir subfolder.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }

    /**
     * 定位服务（GPS 或网络定位）是否打开；蓝牙扫描要用
     */
    public static boolean isOPen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return false;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * 类名为 serviceClassName 的服务是否在运行
     */
    public static boolean isServiceWork(Context context, String serviceClassName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for the whole list without a cap.
        List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Exact match on the fully qualified class name, so a simple class name never matches.
            if (info.service.getClassName().equals(serviceClassName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通知媒体库扫描新保存的图片，让它出现在相册里
     */
    public static void scanPhoto(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * 复制文本到剪贴板
     */
    public static void copyTextToClip(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // "text" is only the clip's label; the copied content is the text argument.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }
}
