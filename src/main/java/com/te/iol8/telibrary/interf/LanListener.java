/*
 * Language list callback: the result bean with its code, or an error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.LanguageListResultBean;

public interface LanListener {
    void successDo(LanguageListResultBean languageListResultBean, int code);

    void errorDo();
}
