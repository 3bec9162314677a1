/*
 * Outcome of accepting a call: success, failure with an error code, or an exception.
 */
package com.te.iol8.telibrary.interf;

public interface IolAcceptTeleListener {
    void onSuccess();

    void onFailed(int errorCode);

    void onException(Throwable error);
}
