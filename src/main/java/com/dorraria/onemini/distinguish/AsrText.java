/*
 * Immutable pair of an id and a text, both set once in the constructor and never checked for null.
 */
package com.dorraria.onemini.distinguish;

/**
 * 一段识别文本（原文或译文），id 为所属这段话的识别结果id
 */
public class AsrText {
    private final String id;
    private final String text;

    public AsrText(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
