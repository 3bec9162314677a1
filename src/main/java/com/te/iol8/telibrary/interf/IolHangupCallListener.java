/*
 * Hang-up callback: the HangCallEntity result with its code, or an error.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.HangCallEntity;

public interface IolHangupCallListener {
    void successDo(HangCallEntity hangCallEntity, int code);

    void errorDo();
}
