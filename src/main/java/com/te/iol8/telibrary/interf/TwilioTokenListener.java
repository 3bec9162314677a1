/*
 * Callback delivering a TwilioToken with its code, or an error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;

public interface TwilioTokenListener {
    void successDo(TwilioTokenEntity.TwilioToken twilioToken, int code);

    void errorDo();
}
