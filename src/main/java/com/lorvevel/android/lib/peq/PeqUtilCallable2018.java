/*
 * Runs one PEQ coefficient computation as a Callable. call passes the sample rate and bands to
 * AB1520PEQ under the given thread id, generates and rescales the coefficients, then stores them
 * as little-endian bytes that are read back through getCoefParam and getCoefCount. Those getters
 * hold values only after call has returned true; on failure the byte array stays null and the
 * count stays zero.
 */
package com.lorvevel.android.lib.peq;

import android.util.Log;

import com.lorvevel.libab1520peq.AB1520PEQ;

import java.util.concurrent.Callable;

public class PeqUtilCallable2018 implements Callable<Boolean> {

    private static final String TAG = "PeqUtilCallable2018";

    private int mThreadId;
    private double mSamplingRate;
    private BandInfoStru[] mBandInfoStrus;

    private byte[] mCoefParam;
    private int mCoefCount;

    public static final int MODE_NORMALIZED = 0; // default
    public static final int MODE_NON_NORMALIZED = 1;

    private double mMGainDb = -18;

    public PeqUtilCallable2018(int threadId, double samplingRate, BandInfoStru[] bandInfoStrus, double mGainDb) {
        mThreadId = threadId;
        mSamplingRate = samplingRate;
        mBandInfoStrus = bandInfoStrus;
        mMGainDb = mGainDb;
    }

    /**
     * The AB1520PEQ session for threadId is destroyed on both paths: right away when generation
     * fails, or after the coefficients have been read when it succeeds.
     */
    private boolean runSimulateBySR(int threadId, double sampleRate, BandInfoStru[] bandInfoStrus) {
        AB1520PEQ.setParam(threadId, sampleRate, bandInfoStrus.length, 1, MODE_NORMALIZED);
        for (int j = 0 ; j < bandInfoStrus.length ; j ++) {
            AB1520PEQ.setPeqPoint(threadId, j, bandInfoStrus[j].getFloatFreq(), bandInfoStrus[j].getFloatGain(), bandInfoStrus[j].getFloatBw());
        }

        int resultExec = AB1520PEQ.generateCofe(threadId);
        Log.d(TAG, "generateCofe resultExec:" + resultExec);

        // resultExec == 0 means success, other value means error
        if (resultExec != 0) {
            AB1520PEQ.destroy(threadId);
            return false;
        }

        // The rescale result is only logged; a nonzero value does not stop the coefficients from
        // being read.
        resultExec = AB1520PEQ.changeRescaleCofe(threadId, mMGainDb);
        Log.d(TAG, "changeRescaleCofe resultExec:" + resultExec);

        mCoefCount = AB1520PEQ.getCofeCount(threadId);
        Log.d(TAG, "coefCount: " + mCoefCount);
        short[] coefParam = AB1520PEQ.getCofeParam(threadId);
        mCoefParam = convertCoefParam(coefParam);
        AB1520PEQ.destroy(threadId);
        return true;
    }


    private byte[] convertCoefParam(short[] shorts) {
        byte[] bytes = new byte[shorts.length * 2];
        for (int i = 0 ; i < shorts.length ; i ++) {
            byte[] tmp = shortToBytes(shorts[i]);
            System.arraycopy(tmp, 0, bytes, i * 2, 2);
        }
        return bytes;
    }
    /**
     * Low byte first, so 0x1234 becomes {0x34, 0x12}.
     */
    private byte[] shortToBytes(short value) {
        byte[] buffer = new byte[2];
        buffer[1] = (byte) ((value >> 8) & 0xff);
        buffer[0] = (byte) (value & 0xff);
        return buffer;
    }


    public byte[] getCoefParam() {
        return mCoefParam;
    }

    /**
     * Twice the count reported by getCofeCount, as each coefficient short becomes two bytes.
     */
    public int getCoefCount() {
        return mCoefCount*2;
    }

    @Override
    public Boolean call() throws Exception {
        boolean isSuccess = runSimulateBySR(mThreadId, mSamplingRate, mBandInfoStrus);
        return isSuccess;
    }
}
