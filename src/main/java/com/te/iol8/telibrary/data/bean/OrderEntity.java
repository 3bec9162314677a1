/*
 * Result of creating an order: BaseResult's status fields plus data.orderId, the new order's id.
 */
package com.te.iol8.telibrary.data.bean;

import com.te.iol8.telibrary.data.result.BaseResult;

/**
 * 创建订单结果
 */
public class OrderEntity extends BaseResult {
    public Order data;

    public Order getData() {
        return data;
    }

    public class Order {
        public String orderId;

        public String getOrderId() {
            return orderId;
        }
    }
}
