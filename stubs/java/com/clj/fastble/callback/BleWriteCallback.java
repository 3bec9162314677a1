/*
 * Stand-in for FastBle's write callback (com.clj.fastble). Called on the main thread by the stand-in
 * BleManager, once per written packet.
 */
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
