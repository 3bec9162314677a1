/*
 * Mutable holder pairing goodsid with token; both fields are package-private, so code in the same
 * package can read them without the getters.
 */
package com.dorraria.onemini.account.bean;

public class GoH5ShoopingBean {
    String goodsid;
    String token;

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
