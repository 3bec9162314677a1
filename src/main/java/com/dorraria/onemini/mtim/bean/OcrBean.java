/*
 * Holds one text block's translation and its corner vertices; neither getter returns null, giving
 * "" or a new empty list that is then stored.
 */
package com.dorraria.onemini.mtim.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片翻译的一个文字块：译文和它在上传图片中的四个顶点（左上、右上、右下、左下，像素）
 */
public class OcrBean {
    private String translationText;
    private List<VerticesListBean> verticesList;

    public String getTranslationText() {
        return translationText == null ? "" : translationText;
    }

    public List<VerticesListBean> getVerticesList() {
        if (verticesList == null) {
            verticesList = new ArrayList<>();
        }
        return verticesList;
    }
}
