package com.lorvevel.android.lib.ota.cmd;

/**
 * Holds a byte array and returns it from getRaw without copying it.
 */
public class Crc16Item {
    private byte[] item;

    public Crc16Item(byte[] item) {
        this.item = item;
    }
    
    public byte[] getRaw() {
        return item;
    }
}
