/*
 * Process-wide mutable settings shared across the library: channel-name constants, device
 * information, XMPP host details, credentials and session values, the IM link type and Qiniu
 * upload settings. Most start empty and are filled by other code at run time.
 */
package com.te.iol8.telibrary.core;

import com.te.iol8.telibrary.utils.DeviceInfoUtil;
import com.te.iol8.telibrary.utils.TDevice;

public class IolConfig {
    /**
     * IOl8渠道
     */
    public static final String NIM = "agora";
    public static final String TWILIO = "twilio";
    public static final String ChatWithTwilio = "ChatWithTwilio";
    public static final String ChatWithAgora = "ChatWithAgora";

    /**
     * 设备信息
     */
    public static String SDKVersion = "2.0.0";
    /**
     * These device fields are computed once, when the class loads, from IolManager.getContext(),
     * so the context must be available before IolConfig is first touched; utcTimestamp likewise
     * records load time, not request time.
     */
    public static String appVersion = TDevice.getVersionName(IolManager.getContext());
    public static String appVersionB = "" + TDevice.getVersionCode(IolManager.getContext());
    public static String udid = DeviceInfoUtil.getUniqueNumber(IolManager.getContext());
    public static String systemLanguage = "zh_CN";


    /**
     * xmpp
     */
    public static String xmppHost = "";
    public static String xmppPort = "";
    public static String xmppDomain = "";

    /**
     * 时间戳
     */
    public static String utcTimestamp = "" + System.currentTimeMillis();
    public static String mAppKey = "";
    public static String mAppSecret = "";
    public static String token = "";
    public static String currentTimestamp = "";
    public static String ip = "";
    public static String flowId = "";
    public static String countryId = "";
    /**
     * IM渠道
     */
    public static String linkType = "";
    /**
     * 七牛相关联
     */
    public static String qiNiuToken = "";
    public static String qiNiuUploadImageUrl = "";
    public static String qiNiuBaseUrl = "";
}
