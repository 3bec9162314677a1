/*
 * Receives the body text of a recall-user event.
 */
package com.te.iol8.telibrary.interf;

public interface ReCallUserListener {
    void reCallUser(String body);
}
