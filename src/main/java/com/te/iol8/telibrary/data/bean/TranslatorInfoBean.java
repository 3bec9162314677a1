/*
 * Gives the app's TranslatorInfoBean a no-argument constructor by passing null for all five parent
 * arguments.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 接单译员的信息（TransaltorAcceptedOrder 消息），字段见应用的 TranslatorInfoBean
 */
public class TranslatorInfoBean extends com.dorraria.onemini.im.bean.TranslatorInfoBean {

    public TranslatorInfoBean() {
        super(null, null, null, null, null);
    }
}
