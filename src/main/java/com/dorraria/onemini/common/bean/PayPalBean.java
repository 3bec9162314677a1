package com.dorraria.onemini.common.bean;

/**
 * PayPal 下单结果（/paypal/startPay）
 */
public class PayPalBean {
}
