/*
 * Wraps a single CallBillingBean payload in data, which is read and replaced through the getter
 * and setter.
 */
package com.dorraria.onemini.im.bean;

/**
 * 计费返回
 */
public class CallBillingResultBean {

    private CallBillingBean data;

    public CallBillingBean getData() {
        return data;
    }

    public void setData(CallBillingBean data) {
        this.data = data;
    }


}
