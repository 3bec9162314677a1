/*
 * Machine translation outcome: translated text, failure with exception and message, or upload
 * failure.
 */
package com.te.iol8.telibrary.interf;

public interface MachineTranslateListener {
    void onSuccess(String text);

    void onFail(Exception e, String errorMassage);

    void onUploadFail();
}
