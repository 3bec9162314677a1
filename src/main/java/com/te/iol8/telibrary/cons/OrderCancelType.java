/*
 * Reason strings for cancelling an order. timeoutStartCancel has the same text as the label of
 * ImEnum.TipsMessageType.TimeoutStartCancel.
 */
package com.te.iol8.telibrary.cons;

public class OrderCancelType {
    /**
     * 用户取消
     */
    public static String serviceCancel = "ServiceCancel";
    /**
     * 不等了
     */
    public static String userNoWaitCancel = "UserNoWaitCancel";
    /**
     * 呼叫翻译超时
     */
    public static String timeoutWaitCancel = "TimeoutWaitCancel";
    /**
     * 订单生成超时
     */
    public static String timeoutOrderCancel = "TimeoutOrderCancel";
    /**
     * 通信超时
     */
    public static String timeoutStartCancel = "TimeoutStartCancel";
}
