/*
 * Adjusts the status bar of an Android window or activity: translucent lets content draw under a
 * transparent bar, and setStatusBarLightMode turns the bar's icons and text dark, using the
 * DeviceUtils call on MIUI below V9. Both return early on null input or on an SDK too old for the
 * flags they set.
 */
package com.dorraria.onemini.utils.qmuiutils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dorraria.onemini.utils.DeviceUtils;

/**
 * 状态栏工具（同 QMUI 的 QMUIStatusBarHelper）
 */
public class QMUIStatusBarHelper {

    /**
     * 沉浸式状态栏：内容画到状态栏下面，状态栏透明
     */
    public static void translucent(Window window) {
        // Below KitKat there is no translucent status flag, so the window is left unchanged.
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flag overrides setStatusBarColor, so it is cleared before the colour
            // is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            // OR-ing keeps flags already set; LAYOUT_FULLSCREEN lays content out under the bar and
            // LAYOUT_STABLE keeps the insets fixed.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect while this flag is set.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 状态栏字体设为深色（用于浅色背景），成功返回 true
     */
    public static boolean setStatusBarLightMode(Activity activity) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from Android M, so older systems report
        // false.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        Window window = activity.getWindow();
        if (DeviceUtils.isMIUI() && !DeviceUtils.isMIUI_UP_V9()) {
            return DeviceUtils.MIUISetStatusBarLightMode(window, true);
        }
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return true;
    }
}
