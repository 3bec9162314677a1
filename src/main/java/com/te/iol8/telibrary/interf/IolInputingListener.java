/*
 * Reports composing and paused input states during a chat.
 */
package com.te.iol8.telibrary.interf;

public interface IolInputingListener {
    void inputComposing();

    void inputPause();
}
