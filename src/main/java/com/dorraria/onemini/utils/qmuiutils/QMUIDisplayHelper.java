/*
 * Reads the status bar height from the platform dimension resource named status_bar_height, giving
 * 0 when that resource id cannot be found.
 */
package com.dorraria.onemini.utils.qmuiutils;

import android.content.Context;

/**
 * 屏幕尺寸工具（同 QMUI 的 QMUIDisplayHelper）
 */
public class QMUIDisplayHelper {

    /**
     * 状态栏高度（px），取系统资源 status_bar_height
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
