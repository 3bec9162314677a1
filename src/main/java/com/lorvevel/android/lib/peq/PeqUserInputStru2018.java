/*
 * Holds a set of PEQ bands and packs them into a byte buffer. Bands come either from a flat array
 * of 12 bytes per band, split into freq, gain and bandwidth slices, or from a ready array of at
 * most ten BandInfoStru. getRaw writes the bands back out behind a band-count byte, and a
 * transport target, Master by default, travels with the data.
 */
package com.lorvevel.android.lib.peq;

import com.lorvevel.android.lib.transport.TransportTarget;

public class PeqUserInputStru2018 {
    private BandInfoStru[] mArrBandInfoStru;
    private byte mNumOfBand;

    private TransportTarget mTransportTarget = TransportTarget.Master;
    public TransportTarget getTransportTarget() {
        return mTransportTarget;
    }
    public void setTransportTarget(TransportTarget transportTarget) {
        mTransportTarget = transportTarget;
    }

    /**
     * coefParam must hold at least numOfBand*12 bytes, since band i reads offsets i*12, +4 and +8,
     * so band 2 starts at byte 24. Zero bands leaves the array null.
     */
    public PeqUserInputStru2018(byte numOfBand, byte[] coefParam) {
        mNumOfBand = numOfBand;

        if (numOfBand == 0) {
            mArrBandInfoStru = null;
            return;
        }

        mArrBandInfoStru = new BandInfoStru[numOfBand];

        for (int i = 0 ; i < numOfBand ; i ++) {
            byte[] freq = new byte[4];
            byte[] gain = new byte[4];
            byte[] bw = new byte[4];

            System.arraycopy(coefParam, i * 12 + 0, freq, 0, 4);
            System.arraycopy(coefParam, i * 12 + 4, gain, 0, 4);
            System.arraycopy(coefParam, i * 12 + 8, bw, 0, 4);
            mArrBandInfoStru[i] = new BandInfoStru(freq, gain, bw);
        }
    }
    public PeqUserInputStru2018(BandInfoStru[] arrBandInfoStru) throws IllegalArgumentException {
        // An empty array passes and gives zero bands; the caller's array is kept as is, not
        // copied.
        if (arrBandInfoStru == null || arrBandInfoStru.length > 10) throw new IllegalArgumentException("not valid input");
        mNumOfBand = (byte)arrBandInfoStru.length;
        mArrBandInfoStru = arrBandInfoStru;
    }
    public BandInfoStru[] getArrBandInfStru() {
        return mArrBandInfoStru;
    }

    public byte[] getRaw() {
        // 1 byte band count followed by 12 bytes per band
        int size = mNumOfBand * 12 + 1;
        byte[] result = new byte[size];
        result[0] = mNumOfBand;
        if (mNumOfBand == 0) {
            return result;
        }

        for (int i = 0 ; i < mNumOfBand ; i ++) {
            byte[] arrBandInfor = mArrBandInfoStru[i].toRaw();
            int arrBandInforStart = 0;
            int arrBandInforLen = arrBandInfor.length;
            // Band i lands after the count byte, so with two bands the buffer is 25 bytes and band
            // 1 starts at offset 13.
            int resultIndexStart = 1 + i * 12;
            System.arraycopy(arrBandInfor, arrBandInforStart, result, resultIndexStart, arrBandInforLen);
        }
        return result;
    }
}
