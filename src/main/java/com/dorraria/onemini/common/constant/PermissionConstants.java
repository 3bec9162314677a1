/*
 * Distinct request codes, so one result callback can tell the two apart.
 */
package com.dorraria.onemini.common.constant;

public class PermissionConstants {
    /**
     * 开启GPS请求码
     */
    public static final int RC_GPS = 100;
    /**
     * 打开蓝牙
     */
    public static final int OPEN_BLUE = 101;
}
