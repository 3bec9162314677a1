/*
 * String codes for why a call ended, grouped by who ended it or which side went offline.
 * TR_IM_OFFLINE and UserSensorTransOffLine hold the same text, so comparing strings cannot tell
 * them apart.
 */
package com.te.iol8.telibrary.cons;

public class HangupType {
    /**
     * 用户主动挂断
     */
    public static String USER_HANGUP = "UserComplete";
    /**
     * 翻译师主动挂断
     */
    public static String TR_HANGUP = "TransComplete";
    /**
     * 用户取消
     */
    public static String USER_CANCLE = "UserCancle";
    /**
     * 用户IM离线
     */
    public static String USER_IM_OFFLINE = "UserIMOffLine";
    /**
     * 翻译师Im离线
     */
    public static String TR_IM_OFFLINE = "UserSensorTransOffLine";
    /**
     * 翻译师App死亡
     */
    public static String TR_APP_DEAD = "TransAppKill";

    public static String UserSensorTransOffLine = "UserSensorTransOffLine";
}
