/*
 * Receives JSON callback information together with the flow id it belongs to.
 */
package com.te.iol8.telibrary.interf;

import org.json.JSONObject;

public interface CallbackListener {
    void callbackInfo(JSONObject json, String flowId);
}
