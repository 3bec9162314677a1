/*
 * Holds one EQ band's frequency, bandwidth and gain both as floats and as 4-byte encodings made by
 * Converter, so either form can be read without converting again. Each constructor takes one form
 * and derives the other, and toRaw packs the byte forms into a 12-byte block in the order freq,
 * bw, gain.
 */
package com.lorvevel.android.lib.peq;

import com.lorvevel.android.lib.util.Converter;

public class BandInfoStru {
    // float
    private float mFloatFreq;
    private float mFloatBw;
    private float mFloatGain;

    public float getFloatFreq() {
        return mFloatFreq;
    }

    public float getFloatBw() {
        return mFloatBw;
    }

    public float getFloatGain() {
        return mFloatGain;
    }

    // raw data
    private byte[] mBytesFreq;
    private byte[] mBytesBw;
    private byte[] mBytesGain;

    public BandInfoStru(float freq, float bw, float gain) {
        mFloatFreq = freq;
        mFloatBw = bw;
        mFloatGain = gain;

        mBytesFreq = Converter.convertFloatTo4Bytes(freq);
        mBytesBw = Converter.convertFloatTo4Bytes(bw);
        mBytesGain = Converter.convertFloatTo4Bytes(gain);
    }

    /**
     * Stores the given arrays as they are, without copying, and derives the float values from
     * them.
     */
    public BandInfoStru(byte[] rawFreq, byte[] rawBw, byte[] rawGain) {
        mBytesFreq = rawFreq;
        mBytesBw = rawBw;
        mBytesGain = rawGain;

        mFloatFreq = Converter.convert4BytesToFloat(mBytesFreq);
        mFloatBw = Converter.convert4BytesToFloat(mBytesBw);
        mFloatGain = Converter.convert4BytesToFloat(mBytesGain);
    }

    /**
     * Copies only the first 4 bytes of each field, at offsets 0, 4 and 8, so a field shorter than
     * 4 bytes makes arraycopy throw.
     */
    public byte[] toRaw(){
        byte[] rawTotal = new byte[ 4 + 4 + 4 ];
        System.arraycopy(mBytesFreq, 0, rawTotal, 0, 4);
        System.arraycopy(mBytesBw, 0, rawTotal, 4, 4);
        System.arraycopy(mBytesGain, 0, rawTotal, 8, 4);
        return rawTotal;
    }


}
