/*
 * Request callback: result text and code, optionally with the Smack stanza, or an error.
 */
package com.te.iol8.telibrary.interf;

import org.jivesoftware.smack.packet.Stanza;

public interface ApiClientListener {
    void successDo(String result, int code);

    void successDo(String result, int code, Stanza stanza);

    void errorDo();
}
