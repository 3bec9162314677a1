/*
 * Holds a paid message and its translation: source text and voice length, translated text and
 * voice length, a message type, an order type, a word count and the original message id. The three
 * constructors fill different subsets and leave the rest null, and the two local-content fields
 * can only be set through setters. Every value, counts and durations included, is kept as a
 * String, so callers must parse them. There is no no-argument constructor, so code that builds one
 * must choose among the three.
 */
package com.te.iol8.telibrary.data.bean;

public class PaymentMessageBean {
    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    /**
     * Declared after its accessors, yet every constructor sets it, unlike srcVoiceTime,
     * translateVoiceTime and the local-content fields.
     */
    private String orderType;
    private String srcMessageContent; //翻译官发出消息（原文）内容（as your input）
    private String srcMessageLocalContent; //翻译官发出消息（原文）本地文本内容（as your input）
    private String srcVoiceTime; // 翻译官发出语音（原文）语音时长
    /**
     * Holds the type as text rather than as an OrderType value, and no constructor checks it.
     */
    private String paymentMessageType; //消息类型：0文本，1图片，2语音
    private String translateContent; //翻译内容
    private String translateLocalContent; //翻译内容，本地出来的文本(用于展示）
    private String translateVoiceTime; //翻译内容的语音时长
    /**
     * Kept as text, so a count such as "12" must be parsed before any arithmetic.
     */
    private String lensCount;//单词总数
    private String orginMessageId;//原消息id

    //只发文本
    public PaymentMessageBean(String srcMessageContent, String paymentMessageType, String translateContent, String orderType, String lensCount, String orginMessageId) {
        this.srcMessageContent = srcMessageContent;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
        this.orderType = orderType;
        this.lensCount = lensCount;
        this.orginMessageId = orginMessageId;
    }

    //只发语音
    public PaymentMessageBean(String srcMessageContent, String paymentMessageType, String translateContent, String translateVoiceTime, String orderType, String lensCount, String orginMessageId) {
        this.srcMessageContent = srcMessageContent;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
        this.translateVoiceTime = translateVoiceTime;
        this.orderType = orderType;
        this.lensCount = lensCount;
        this.orginMessageId = orginMessageId;
    }

    //全发
    public PaymentMessageBean(String srcMessageContent, String srcVoiceTime, String paymentMessageType, String translateContent, String translateVoiceTime, String orderType, String lensCount, String orginMessageId) {
        this.srcMessageContent = srcMessageContent;
        this.srcVoiceTime = srcVoiceTime;
        this.paymentMessageType = paymentMessageType;
        this.translateContent = translateContent;
        this.translateVoiceTime = translateVoiceTime;
        this.orderType = orderType;
        this.lensCount = lensCount;
        this.orginMessageId = orginMessageId;
    }

    public String getSrcMessageLocalContent() {
        return srcMessageLocalContent;
    }

    public void setSrcMessageLocalContent(String srcMessageLocalContent) {
        this.srcMessageLocalContent = srcMessageLocalContent;
    }

    public String getTranslateLocalContent() {
        return translateLocalContent;
    }

    public void setTranslateLocalContent(String translateLocalContent) {
        this.translateLocalContent = translateLocalContent;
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

    public String getLensCount() {
        return lensCount;
    }

    public void setLensCount(String lensCount) {
        this.lensCount = lensCount;
    }

    public String getOrginMessageId() {
        return orginMessageId;
    }

    public void setOrginMessageId(String orginMessageId) {
        this.orginMessageId = orginMessageId;
    }
}
