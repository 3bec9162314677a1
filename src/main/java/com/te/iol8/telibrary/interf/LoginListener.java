/*
 * Login callback delivering a TwilioTokenEntity with its code, or an error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;

public interface LoginListener {
    void successDo(TwilioTokenEntity twilioTokenEntity, int code);

    void errorDo();
}
