/*
 * Callback delivering translator statistics as a TranslatorStatEntity, or an error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.TranslatorStatEntity;

public interface TranslatorSatsListener {
    void successDo(TranslatorStatEntity translatorStatEntity);

    void errorDo();
}
