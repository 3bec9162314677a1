/*
 * Micro-order quote callback: the quote as a JsonObject, or an error code.
 */
package com.te.iol8.telibrary.interf;

import com.google.gson.JsonObject;

public interface MicroOrderListener {
    void successDo(JsonObject quote);

    void errorDo(String errorCode);
}
