/*
 * Callback delivering a StarTranslator with its code, or an error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.StarTranslator;

public interface ChatLogListener {
    void successDo(StarTranslator starTranslator, int code);

    void errorDo();
}
