package com.dorraria.onemini.im.bean;

public enum OrderType {
    Machine, //机器翻译

    FirstContent, //第一次沟通内容

    Text,        // 人工文本
    Picture,     // 人工图片
    Voice,       // 人工语音
}
