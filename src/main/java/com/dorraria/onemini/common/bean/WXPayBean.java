/*
 * Holds the six values returned by /wxPay/startPay, each a String read only through its getter.
 * Nothing in the class sets or checks them, so unset fields stay null.
 */
package com.dorraria.onemini.common.bean;

/**
 * 微信支付下单结果（/wxPay/startPay），字段为微信统一下单的调起参数
 */
public class WXPayBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
