/*
 * Callback delivering a StarTranslatorEntity with its code, or an error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.StarTranslatorEntity;

public interface StarTranslatorListener {
    void successDo(StarTranslatorEntity starTranslatorEntity, int code);

    void errorDo();
}
