/*
 * Read-only card data with three string fields and no setters; the fields stay null unless a
 * parser fills them.
 */
package com.dorraria.onemini.im.bean;

/**
 * 文章推荐卡片（Gson 解析的列表项）
 */
public class ArticalBean {

    private String image;
    private String title;
    private String cateTitle;

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getCateTitle() {
        return cateTitle;
    }
}
