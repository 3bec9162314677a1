/*
 * Holds the text returned by machine translation of an image.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 图片机器翻译结果
 */
public class ImageTranslateBean {
    public String translation;

    public String getTranslation() {
        return translation;
    }
}
