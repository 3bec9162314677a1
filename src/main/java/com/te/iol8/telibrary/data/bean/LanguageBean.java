package com.te.iol8.telibrary.data.bean;

/**
 * 语言列表中的一项
 */
public class LanguageBean {
}
