/*
 * Two shared text slots with no initializer, so both stay null until they are assigned.
 */
package com.te.iol8.telibrary.cons;

public class Constant {
    /**
     * 呼叫届面的iol8翻译文案
     */
    public static String IOL_TEXT;
    /**
     * 日志的特殊标识符，客服可以查询到
     */
    public static String ANDROID_LOG;
}
