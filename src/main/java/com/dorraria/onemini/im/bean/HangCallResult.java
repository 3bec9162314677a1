/*
 * Wraps a HangCallBean in data, and the three string constants below name payment states.
 */
package com.dorraria.onemini.im.bean;

/**
 * 电话通话结束返回
 */
public class HangCallResult {

    public HangCallBean data;


    public final static String pay_fail = "0";//支付失败
    public final static String PAY_FINISH = "1";//已支付
    public final static String PAY_NO_FINISH = "2";//未支付


}
