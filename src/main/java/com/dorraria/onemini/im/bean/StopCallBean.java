/*
 * Read-only response with a single flow id that stays null unless a parser fills it.
 */
package com.dorraria.onemini.im.bean;

/**
 * 结束计费返回（/callHistory/stopCall）
 */
public class StopCallBean {

    private String flowId;

    public String getFlowId() {
        return flowId;
    }
}
