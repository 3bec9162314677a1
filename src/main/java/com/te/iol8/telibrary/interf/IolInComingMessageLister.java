/*
 * Receives an incoming IM message as an IMMessage.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.greendao.IMMessage;

public interface IolInComingMessageLister {
    void onEvent(IMMessage message);
}
