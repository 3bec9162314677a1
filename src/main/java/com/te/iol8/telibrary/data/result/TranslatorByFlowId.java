/*
 * Holds the id, name and icon of an order's translator; data is created up front, never starting
 * null.
 */
package com.te.iol8.telibrary.data.result;

/**
 * 订单对应的译员信息
 */
public class TranslatorByFlowId {
    public TranslatorInfo data = new TranslatorInfo();

    public class TranslatorInfo {
        public String translatorId;
        public String translatorName;
        public String translatorIcon;
    }
}
