/*
 * A plain Serializable record of billing figures tied to an ended call: order ids, pay status,
 * money and package amounts, usage time and currency. All of them are public Strings with no
 * methods or checks.
 */
package com.te.iol8.telibrary.data.bean;

import java.io.Serializable;

public class HangCallBean implements Serializable {

    public String orderId;
    public String goodsId;
    public String serviceOrderId;
    public String payStatus;
    public String totalMoney;
    public String packageCost;
    public String packageMoney;
    public String packageRemain;
    public String useTime;
    public String unpaidMoney;
    public String unpaidUseTime;
    public String currencies;
}
