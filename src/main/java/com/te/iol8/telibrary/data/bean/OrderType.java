package com.te.iol8.telibrary.data.bean;

public enum OrderType {
    /**
     * 文本
     */
    Text, //0文本
    /**
     * 图片
     */
    Picture, //1图片
    /**
     * 语音
     */
    Voice, //2语音
    /**
     * 第一次发送消息文本
     */
    FirstContent //3第一次发送消息文本
}
