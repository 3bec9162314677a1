/*
 * Wraps a typed reply payload with two message fields, and reports success only when result equals
 * 1.
 */
package com.dorraria.onemini.bean;

public class BaseResponse<T> {
    public int result = 0;
    public String msg;
    public String message;
    public T data;
    public boolean isSuccess() {
        return (result == 1);
    }


}
