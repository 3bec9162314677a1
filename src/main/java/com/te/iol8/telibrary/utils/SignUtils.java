/*
 * Signs request parameters: the MD5 over the map with the SDK app secret added under appSecret.
 */
package com.te.iol8.telibrary.utils;

import com.te.iol8.telibrary.core.IolConfig;

import java.util.Map;

/**
 * 请求签名，规则同应用的 SignUtils，密钥为 SDK 的 appSecret
 */
public class SignUtils extends com.dorraria.onemini.utils.SignUtils {

    public static String signByMD5(Map<String, String> paramsMap) {
        paramsMap.put("appSecret", IolConfig.mAppSecret);
        String signStr = Utils.MD5(createLinkString(paraFilter(paramsMap)));
        // Removed again so the secret does not stay in the caller's map on return; the map must
        // therefore be mutable.
        paramsMap.remove("appSecret");
        return signStr;
    }
}
