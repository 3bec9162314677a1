/*
 * Gets the status bar height from the framework dimension resource, detects MIUI and its major
 * version, and sets dark status-bar text on pre-V9 MIUI. The MIUI parts use reflection:
 * getSystemProperty reads the version property through android.os.SystemProperties, and a null or
 * empty value means the device is not MIUI.
 */
package com.dorraria.onemini.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 机型相关：状态栏高度、MIUI 判断和 MIUI 状态栏深色字体
 */
public class DeviceUtils {

    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    /**
     * 状态栏高度（px），取系统资源 status_bar_height
     */
    public static int getStatusHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is not found, which gives a height of 0.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static boolean isMIUI() {
        return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME));
    }

    /**
     * MIUI V9 及以上（V9 起 MIUI 用安卓原生的 SYSTEM_UI_FLAG_LIGHT_STATUS_BAR）
     */
    public static boolean isMIUI_UP_V9() {
        String version = getSystemProperty(KEY_MIUI_VERSION_NAME);
        if (TextUtils.isEmpty(version)) {
            return false;
        }
        try {
            // Strips every non-digit before parsing, so "V10" → 10 and "V9" → 9. A value with no
            // digits leaves "", whose NumberFormatException gives false.
            return Integer.parseInt(version.replaceAll("[^0-9]", "")) >= 9;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * MIUI V9 以前设置状态栏字体深色（dark=true）或浅色，成功返回 true
     */
    public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        if (window == null) {
            return false;
        }
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes (value, mask). The mask is the dark-mode flag, and the value
            // sets it for dark text or clears it for light text, so other extra flags are left as
            // they were.
            extraFlagField.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            // The receiver is null because get is a static method. Any reflection failure returns
            // null, which isMIUI and isMIUI_UP_V9 treat as not MIUI.
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }
}
