/*
 * Holds one purchase record from the /user/getChargeList response. Every field is a String read
 * through a getter, and nothing in the class sets or checks the values.
 */
package com.dorraria.onemini.account.bean;

/**
 * 购买记录 (/user/getChargeList)
 */
public class ChargeListBean {

    private String goodsBuss; // CloudBackUp: 云备份, 其他: 通话套餐
    private String createTime;
    private String expirationTime;
    private String buyNum;
    private String goodsTag;
    private String chargeMins;
    private String payMoney;

    public String getGoodsBuss() {
        return goodsBuss;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public String getBuyNum() {
        return buyNum;
    }

    public String getGoodsTag() {
        return goodsTag;
    }

    public String getChargeMins() {
        return chargeMins;
    }

    public String getPayMoney() {
        return payMoney;
    }
}
