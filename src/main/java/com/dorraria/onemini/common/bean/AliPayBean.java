/*
 * Holds the /alipay/startPay result: the order id, and the signed order string that is passed to
 * the payment SDK.
 */
package com.dorraria.onemini.common.bean;

/**
 * 支付宝下单结果（/alipay/startPay）
 */
public class AliPayBean {
    // 订单号
    private String orderId;
    // 签名后的订单信息，交给 PayTask.payV2
    private String payInfo;

    public String getOrderId() {
        return orderId;
    }

    public String getPayInfo() {
        return payInfo;
    }
}
