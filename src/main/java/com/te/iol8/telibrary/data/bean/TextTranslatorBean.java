/*
 * Machine text translation result, nested as translation.translatedText; both levels start null
 * until set.
 */
package com.te.iol8.telibrary.data.bean;

/**
 * 文本机器翻译结果
 */
public class TextTranslatorBean {
    public Translation translation;

    public Translation getTranslation() {
        return translation;
    }

    public class Translation {
        public String translatedText;

        public String getTranslatedText() {
            return translatedText;
        }
    }
}
