/*
 * Holds the app key and flow id attached to log information, filled through setters.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 日志信息
 */
public class LogBean {
    public String appkey;
    public String flowid;

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setFlowid(String flowid) {
        this.flowid = flowid;
    }
}
