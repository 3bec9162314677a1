/*
 * Request callback that also reports progress as a percentage before success or error.
 */
package com.te.iol8.telibrary.interf;

import org.jivesoftware.smack.packet.Stanza;

public interface ApiProgressListener {
    void successDo(String result, int code, Stanza stanza);

    void progress(int percent);

    void errorDo();
}
