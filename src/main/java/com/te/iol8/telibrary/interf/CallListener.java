/*
 * Call placement callback: the CallEntity with its code, an error, or offline.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.CallEntity;

public interface CallListener {
    void successDo(CallEntity callEntity, int code);

    void errorDo();

    void errorOffline();
}
