package com.te.iol8.telibrary.data.bean;

/**
 * 微订单留言消息
 */
public class MicroOrderMsg {
}
