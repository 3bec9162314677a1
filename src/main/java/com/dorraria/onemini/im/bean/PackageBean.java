/*
 * Read-only card data with three string fields and no setters; the price is kept as text, not as a
 * number.
 */
package com.dorraria.onemini.im.bean;

/**
 * 套餐推荐卡片（Gson 解析）
 */
public class PackageBean {

    private String title;
    private String description;
    private String price;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPrice() {
        return price;
    }
}
