package com.dorraria.onemini.im.bean;

/**
 * Holds one paid message as strings: the source content, the message type and the translated
 * content, plus voice durations for the source and the translation. Every field can be changed
 * through a setter after construction. Which constructor built the instance decides whether the
 * duration fields hold values.
 */
public class PaymentMessageBean {

    //原文
    private String srcMessageContent;
    //原文语音时长
    private String srcVoiceTime;

    //消息类型
    private String paymentMessageType;

    //译文
    private String translateContent;
    //译文语音时长
    private String translateVoiceTime;


    /**
     * Builds a message without durations, so srcVoiceTime and translateVoiceTime stay null and
     * anyone reading them from such an instance must allow for null.
     */
    public PaymentMessageBean(String srcMessageContent, String paymentMessageType, String translateContent) {
        this.srcMessageContent = srcMessageContent;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
    }
    /**
     * Builds a message with both durations, and each duration comes right after its content. The
     * order is source, source time, type, translation, translation time, so swapping two strings
     * still compiles but stores the wrong values.
     */
    public PaymentMessageBean(String srcMessageContent,String srcVoiceTime, String paymentMessageType, String translateContent,String translateVoiceTime) {
        this.srcMessageContent = srcMessageContent;
        this.srcVoiceTime = srcVoiceTime;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
        this.translateVoiceTime = translateVoiceTime;
    }

    public String getSrcMessageContent() {
        return srcMessageContent;
    }

    public void setSrcMessageContent(String srcMessageContent) {
        this.srcMessageContent = srcMessageContent;
    }

    public String getSrcVoiceTime() {
        return srcVoiceTime;
    }

    public void setSrcVoiceTime(String srcVoiceTime) {
        this.srcVoiceTime = srcVoiceTime;
    }

    public String getPaymentMessageType() {
        return paymentMessageType;
    }

    public void setPaymentMessageType(String paymentMessageType) {
        this.paymentMessageType = paymentMessageType;
    }

    public String getTranslateContent() {
        return translateContent;
    }

    public void setTranslateContent(String translateContent) {
        this.translateContent = translateContent;
    }

    public String getTranslateVoiceTime() {
        return translateVoiceTime;
    }

    public void setTranslateVoiceTime(String translateVoiceTime) {
        this.translateVoiceTime = translateVoiceTime;
    }
}
