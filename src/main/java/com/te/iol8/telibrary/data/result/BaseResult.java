/*
 * Common fields of API responses, the result text, numeric code and error code, inherited by the
 * entities extending it.
 */
package com.te.iol8.telibrary.data.result;

/**
 * 接口返回的公共部分，result 为 "1" 表示成功
 */
public class BaseResult {
    public String result;
    public int code;
    public String errorCode;

    public String getResult() {
        return result;
    }

    public int getCode() {
        return code;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
