/*
 * Serializable holder for the serviceOrderId that the HangCall interface returns.
 */
package com.dorraria.onemini.im.bean;

import java.io.Serializable;

/**
 * HangCall接口接受返回
 */
public class HangCallBean implements Serializable {

    public String serviceOrderId;

}
