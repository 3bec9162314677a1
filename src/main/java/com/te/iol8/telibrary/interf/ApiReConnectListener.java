/*
 * Reports reconnection events: reconnecting, success, connection lost and reConnect30sFail.
 */
package com.te.iol8.telibrary.interf;

public interface ApiReConnectListener {
    void reConnectSuccess();

    void reConnect30sFail();

    void reConnecting();

    void connectingLost();
}
