/*
 * Micro-order quote response whose data stays a raw Gson JsonObject, not a typed bean.
 */
package com.te.iol8.telibrary.data.bean;

import com.google.gson.JsonObject;
import com.te.iol8.telibrary.data.result.BaseResult;

/**
 * 微订单报价
 */
public class MicroOrderEntity extends BaseResult {
    public JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
