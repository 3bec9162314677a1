/*
 * Lists the three ways a call can be placed, each with the serviceType string that getType
 * returns.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 呼叫类型，getType() 为呼叫接口的 serviceType
 */
public enum CallType {
    /**
     * 随机匹配译员
     */
    All_Translator_Match_P10F("All_Translator_Match_P10F"),
    /**
     * 指定译员
     */
    SPECIFIES("SpecifyTranslator"),
    /**
     * 译员回呼
     */
    TranslatorCall("TranslatorCall");

    private String type;

    CallType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
