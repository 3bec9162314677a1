package com.dorraria.onemini.im.bean;

/**
 * 分享聊天消息
 */
public class ShareBean {
}
