package com.dorraria.onemini;

/**
 * 第三方平台配置
 */
public class MiniConfig {

    /**
     * 微信开放平台 AppID（微信支付）
     */
    public static final String WX_PAT_ID = "YOUR_WX_APP_ID";
}
