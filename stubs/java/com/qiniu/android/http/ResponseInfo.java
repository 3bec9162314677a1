// Stand-in for Qiniu's Android upload SDK (the served SDK picks its own upload hosts): the outcome of one
// upload, as the server answered it or as the upload failed before an answer.
package com.qiniu.android.http;

public final class ResponseInfo {
    private final int statusCode;
    private final String error;

    /**
     * statusCode is the HTTP status, or -1 when no answer came (the connection, the file or the request
     * failed); error is null when the server accepted the file.
     */
    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return "ResponseInfo{statusCode=" + statusCode + ", error=" + error + "}";
    }
}
