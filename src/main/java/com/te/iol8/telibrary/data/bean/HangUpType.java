/*
 * Maps each kind of call end or order cancel to the string code that getHangUpType returns,
 * running from "1" to "7". Each constant carries its own code, and nothing here looks a constant
 * up from its code.
 */
package com.te.iol8.telibrary.data.bean;

public enum HangUpType {
    /**
     * 手机取消
     * 正常挂断
     */
    NORMAL_CANCLE_ORDER("1"),
    /**
     * 超时取消
     */
    OVERTIME_CANCLE_ORDER("2"),
    /**
     * 异常挂断
     */
    ORDER_EXCEPTION("3"),
    /**
     * 正常挂断
     */
    NORMAL_HANGUPTYPE("4"),
    /**
     * 被动挂断（对方挂断）
     */
    PASSIVE_HANGUPTYPE("5"),
    /**
     * 超时未接听
     */
    ABNORMAL_HANGUPTYPE("6"),
    /**
     * 异常挂断
     */
    OTHER_ABNORMAL_HANGUPTYPE("7");

    private String hangUpType;

    public String getHangUpType() {
        return hangUpType;
    }

    HangUpType(String hangUpType) {
        this.hangUpType = hangUpType;
    }
}
