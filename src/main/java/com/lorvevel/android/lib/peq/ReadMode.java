package com.lorvevel.android.lib.peq;

/**
 * Sampling Rate:
 *\r\n Sampling Rate 32k is on bit 0;
 *\r\n Sampling Rate 44k is on bit 1;
 *\r\n Sampling Rate 48k is on bit 2.
 * */
public class ReadMode {
    public static final byte SR_32K = 0x01;
    public static final byte SR_44K = 0x02;
    public static final byte SR_48K = 0x04;
}
