/*
 * Notified, without arguments, of a kick-out event.
 */
package com.te.iol8.telibrary.interf;

public interface IolKickOutListener {
    void onEvent();
}
