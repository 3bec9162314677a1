package com.lorvevel.android.lib.util;

import java.util.zip.Checksum;

/**
 * CRC-8 with the polynomial x^8 + x^2 + x + 1 (0x07), most significant bit first, no final XOR,
 * starting from the given initial value. Checks each page of a flash program command.
 */
public class CRC8 implements Checksum {
    private static final int POLYNOMIAL = 0x07;

    private final int mInitial;
    private int mCrc;

    public CRC8(byte initial) {
        mInitial = initial & 0xFF;
        mCrc = mInitial;
    }

    @Override
    public void update(int b) {
        mCrc ^= b & 0xFF;
        for (int i = 0; i < 8; i++) {
            mCrc = ((mCrc & 0x80) != 0 ? (mCrc << 1) ^ POLYNOMIAL : mCrc << 1) & 0xFF;
        }
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    @Override
    public void update(byte[] b) {
        update(b, 0, b.length);
    }

    @Override
    public long getValue() {
        return mCrc;
    }

    @Override
    public void reset() {
        mCrc = mInitial;
    }
}
