/*
 * Receives the sensitive words found in a message together with that message's id.
 */
package com.te.iol8.telibrary.interf;

import com.te.iol8.telibrary.data.bean.SensitiveWord;

import java.util.ArrayList;

public interface MessageCheckListener {
    void onEvent(String messageId, ArrayList<SensitiveWord> sensitiveWords);
}
