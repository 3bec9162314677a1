/*
 * Read-only response with a success flag, false by default, and a call id that stays null unless a
 * parser fills them.
 */
package com.dorraria.onemini.im.bean;

/**
 * 开始计费返回（/callHistory/startCall）
 */
public class CallBillingBean {

    private boolean success;
    private String callId;

    public boolean isSuccess() {
        return success;
    }

    public String getCallId() {
        return callId;
    }
}
