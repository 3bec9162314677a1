/*
 * Outcome of an audio/video chat operation: success, or failure with an error code.
 */
package com.te.iol8.telibrary.interf;

public interface AVChatCallback {
    void onSuccess();

    void onFailed(int errorCode);
}
