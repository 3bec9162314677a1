// Stand-in for Qiniu's Android upload SDK (the served SDK picks its own upload hosts): told on the main
// thread how an upload ended.
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {
    /** response is the server's JSON answer, or null when there was none. */
    void complete(String key, ResponseInfo info, JSONObject response);
}
