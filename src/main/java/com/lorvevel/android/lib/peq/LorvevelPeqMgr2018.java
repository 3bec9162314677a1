/*
 * Checks parametric EQ settings by simulation, sends them to the device over a LorvevelLink, and
 * relays the link's replies to one OnUiListener. Each path that sends coefficients first runs
 * checkSimulatorResult, which fills mArrPeqUtilCallable2018 with one task per sampling rate. The
 * send step that follows reads coefficient bytes from those same tasks, so the check must come
 * right before it. A sample-rate change reported by the device updates mPeqFsReport and mReadMode,
 * and later real-time updates use those values. UI data saves skip simulation and send the user
 * input unchanged.
 */
package com.lorvevel.android.lib.peq;

import android.util.Log;

import com.lorvevel.android.lib.mmi.OnLorvevelFollowerExistingListener;
import com.lorvevel.android.lib.mmi.cmd.LorvevelMmiPacket;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.transport.TransportTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class LorvevelPeqMgr2018 {
    private static final String TAG = "AirohaPeqMgr2018";

    private LorvevelLink mLorvevelLink = null;

    private OnUiListener mUiListener;

    /**
     * Holds the tasks of the most recent simulation, indexed like the sampling-rate array passed
     * in; every check overwrites it and the send methods read from it.
     */
    private PeqUtilCallable2018[] mArrPeqUtilCallable2018; // for Async simulation

    /**
     * Sampling rate used for real-time simulation; it starts at 44100, which matches the default
     * read mode M.
     */
    private double mPeqFsReport = 44100;
    // mode enum
    private static final byte MODE_ENUM_LOW = 0x00;
    private static final byte MODE_ENUM_MID = 0x01;
    private static final byte MODE_ENUM_HIGH = 0x02;
    // read mode
    private static final byte READ_MODE_L = 0x01;
    private static final byte READ_MODE_M = 0x02;
    private static final byte READ_MODE_H = 0x04;

    /**
     * Index-aligned with ALL_PEQ_READ_MODE: coefficients simulated at ALL_PEQ_FS[i] are sent with
     * read mode ALL_PEQ_READ_MODE[i], so 44100 goes with M and 48000 goes with H.
     */
    private static final double[] ALL_PEQ_FS = {44100, 48000};
    private static final byte[] ALL_PEQ_READ_MODE = {READ_MODE_M, READ_MODE_H};

    /**
     * Fixed coefficient bytes sent for read mode L when saving; the table is 26 bytes long, so its
     * packet payload is 28 bytes.
     */
    private static final byte[] COEF_FLAT_32K = {
            (byte) 0x01, (byte) 0x00, (byte) 0xEB, (byte) 0x39, (byte) 0x3A, (byte) 0x26, (byte) 0x3C, (byte) 0xC6, (byte) 0x72, (byte) 0x7A, (byte) 0xBF,
            (byte) 0x39, (byte) 0xBC, (byte) 0x8F, (byte) 0x57, (byte) 0x80, (byte) 0xBA, (byte) 0x93, (byte) 0x9F, (byte) 0x7F, (byte) 0xBB, (byte) 0xAB,
            (byte) 0x1C, (byte) 0x01, (byte) 0x5D, (byte) 0xE6};

    private byte mReadMode = READ_MODE_M;

    /**
     * Gain in dB handed to every simulation task; a change only affects simulations started
     * afterwards.
     */
    private double mMGainDb = -18.0;

    private final OnLorvevelFollowerExistingListener mFollowerExistingListener = new OnLorvevelFollowerExistingListener() {
        @Override
        public void OnSlaveConnected(boolean b) {
            setFollowerExisting(b);
        }
    };

    private OnLorvevelPeqControlListener mOnPeqControlListener = new OnLorvevelPeqControlListener() {
        @Override
        public void OnSendRealTimeUpdatePeqResp(byte status) {
            // Status 0 is reported as success and any other value as failure; the other status
            // callbacks use the same mapping.
            if (status==0) mUiListener.OnRealTimeUpdated(true);
            else mUiListener.OnRealTimeUpdated(false);
        }

        @Override
        public void OnGetMusicSampleRateResp(byte status) {

        }

        @Override
        public void OnGetReatTimeUiDataInd(byte type, byte[] data) {
            // Wraps the indicated type byte and payload in a PeqUserInputStru2018 before passing
            // them to the UI.
            mUiListener.OnGetRealTimeUiData(new PeqUserInputStru2018(type, data));
        }

        @Override
        public void OnGetRealTimeUiDataResp(byte status) {
            if (status==0) mUiListener.OnGetRealTimeUiDataResp(true);
            else mUiListener.OnGetRealTimeUiDataResp(false);
        }

        @Override
        public void OnSavePeqCoefResp(byte status) {
            if (status==0) mUiListener.OnPeqCoefSaved(true);
            else mUiListener.OnPeqCoefSaved(false);
        }

        @Override
        public void OnSaveRealTimeUiDataResp(byte status) {
            if (status==0) mUiListener.OnPeqUiDataSaved(true);
            else mUiListener.OnPeqUiDataSaved(false);
        }

        @Override
        public void OnMusicSampleRateChanged(byte code) {
            // Updates the rate and read mode before notifying the UI, so a real-time update
            // started from the UI callback already uses the new rate.
            configSamplingRateByCases(code);
            mUiListener.OnMusicSampleRateChanged(code);
        }
    };

    public LorvevelPeqMgr2018(LorvevelLink lorvevelLink) {
        this.mLorvevelLink = lorvevelLink;
        // Both listeners are registered under TAG, so the link's replies reach the anonymous
        // listeners above.
        mLorvevelLink.registerOnLorvevelPeqControlListener(TAG, mOnPeqControlListener);
        mLorvevelLink.registerFollowerExistenceListener(TAG, mFollowerExistingListener);
    }

    public double getMGainDb() {
        return mMGainDb;
    }

    public void setMGainDb(double mGainDb) {
        this.mMGainDb = mGainDb;
    }

    /**
     * Must be set before any link callback or public call that reports to it, because every path
     * uses mUiListener without a null check.
     */
    public void setUiListener(OnUiListener uiListener) {
        this.mUiListener = uiListener;
    }

    /**
     * Set follower existing status.
     */
    private void setFollowerExisting(boolean isExisting) {
        Log.d(TAG, "Follower existing: " + isExisting);
        mUiListener.OnFollowerExisting(isExisting);
    }

    /**
     * Maps the device's mode code to a rate and a read mode: 0 gives 32000 with L, 1 gives 44100
     * with M, and 2 gives 48000 with H. Any other code leaves both values unchanged.
     */
    private void configSamplingRateByCases(byte modeEnum) {
        switch (modeEnum) {
            case MODE_ENUM_LOW:
                mPeqFsReport = 32000;
                mReadMode = READ_MODE_L;
                break;
            case MODE_ENUM_MID:
                mPeqFsReport = 44100;
                mReadMode = READ_MODE_M;
                break;
            case MODE_ENUM_HIGH:
                mPeqFsReport = 48000;
                mReadMode = READ_MODE_H;
            default: // error case
                break;
        }
    }

    /**
     * Simulates each entry only at the current mPeqFsReport; an exception for one entry is printed
     * and the loop continues with the next.
     */
    public void startRealTimeUpdate(PeqUserInputStru2018[] arrUi) {
        for (PeqUserInputStru2018 stru : arrUi) {
            try {
                startRealTimeUpdateBySamplingRate(mPeqFsReport, stru);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startRealTimeUpdateBySamplingRate(double samplingRate, PeqUserInputStru2018 stru) {
        long t1 = System.currentTimeMillis();
        // Wrapping the single rate in an array makes checkSimulatorResult build exactly one task,
        // which realTimeUpdateAfterSimSuccess then reads at index 0.
        boolean isOk = checkSimulatorResult(new double[]{samplingRate}, stru.getArrBandInfStru());
        long t2 = System.currentTimeMillis();
        long total = t2 - t1;
        Log.d(TAG, "total sim time:" + total);
        if (isOk) {
            realTimeUpdateAfterSimSuccess(stru); // success
        } else {
            mUiListener.OnRelTimeInputRejected(); // reject
        }
    }

    /**
     * Each entry must pass simulation at both 44100 and 48000. On success, three packets are sent:
     * one for each simulated rate and the fixed 32000 one.
     */
    public void savePeqCoef(PeqUserInputStru2018[] arrUi) {
        for (PeqUserInputStru2018 stru : arrUi) {
            long t1 = System.currentTimeMillis();
            boolean isOk = checkSimulatorResult(ALL_PEQ_FS, stru.getArrBandInfStru());
            long t2 = System.currentTimeMillis();
            long total = t2 - t1;
            Log.d(TAG, "total sim time:" + total);
            if (isOk) {
                saveCoefAfterSimSuccess(); // success
            } else {
                mUiListener.OnRelTimeInputRejected(); // reject
            }
        }
    }

    /**
     * Synchronized so that two checks cannot interleave while filling mArrPeqUtilCallable2018.
     */
    private synchronized boolean checkSimulatorResult(double[] samplingRateArray, BandInfoStru[] arr5Strus) {
        // Runs at most three tasks at once, so the two rates in ALL_PEQ_FS run in parallel.
        ExecutorService es = Executors.newFixedThreadPool(3);
        List<Future<Boolean>> resultList = new ArrayList<>();

        mArrPeqUtilCallable2018 = new PeqUtilCallable2018[samplingRateArray.length];
        for (int i = 0; i < mArrPeqUtilCallable2018.length; i++) {
            mArrPeqUtilCallable2018[i] = new PeqUtilCallable2018(i, samplingRateArray[i], arr5Strus, mMGainDb);
            resultList.add(es.submit(mArrPeqUtilCallable2018[i]));
        }
        // After shutdown the pool accepts no new tasks but finishes the submitted ones, so its
        // threads end once the results are in.
        es.shutdown();

        // Awaits results in submission order and returns at the first false, without waiting for
        // the later tasks.
        for (Future<Boolean> future : resultList) {
            try {
                boolean isPass = future.get();
                if (!isPass) {
                    return false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private void realTimeUpdateAfterSimSuccess(PeqUserInputStru2018 stru) {
        // local
        byte[] coefParam = mArrPeqUtilCallable2018[0].getCoefParam();
        // The payload is the read mode, the coefficient count and then the coefficient bytes; for
        // example, 20 coefficient bytes give a 22-byte payload. The count is cast to byte, so only
        // its low 8 bits are sent.
        byte[] rawParam = new byte[2 + coefParam.length];
        rawParam[0] = mReadMode;
        rawParam[1] = (byte) (mArrPeqUtilCallable2018[0].getCoefCount());
        System.arraycopy(coefParam, 0, rawParam, 2, coefParam.length);
        LorvevelMmiPacket packetLocal = new LorvevelMmiPacket((byte) 0xBB, (byte) 0x48, rawParam);
        // remote
        LorvevelMmiPacket packetRemote = packetLocal;

        // Only a Follower target switches the second packet byte from 0x48 to 0x44; any other
        // target sends the local packet.
        if (stru.getTransportTarget() == TransportTarget.Follower) {
            packetRemote = new LorvevelMmiPacket((byte) 0xBB, (byte) 0x44, rawParam);
        }

        mLorvevelLink.sendOrEnqueue(packetRemote.getRaw());
    }

    private void saveCoefAfterSimSuccess() {
        // Index i ties each task to ALL_PEQ_READ_MODE[i], which holds because savePeqCoef
        // simulated ALL_PEQ_FS in the same order.
        for (int i = 0; i < mArrPeqUtilCallable2018.length; i++) {
            byte[] coefParam = mArrPeqUtilCallable2018[i].getCoefParam();
            byte[] rawParam = new byte[2 + coefParam.length];
            rawParam[0] = ALL_PEQ_READ_MODE[i];
            rawParam[1] = (byte) (mArrPeqUtilCallable2018[i].getCoefCount());
            System.arraycopy(coefParam, 0, rawParam, 2, coefParam.length);

            LorvevelMmiPacket packetLocal = new LorvevelMmiPacket((byte) 0xBE, (byte) 0x48, rawParam);
            mLorvevelLink.sendOrEnqueue(packetLocal.getRaw());
        }

        // send flat coef 32k
        byte[] flatRawParam = new byte[2 + COEF_FLAT_32K.length];
        flatRawParam[0] = READ_MODE_L;
        // Here the count byte is the table's byte length, which is 26.
        flatRawParam[1] = (byte) (COEF_FLAT_32K.length);
        System.arraycopy(COEF_FLAT_32K, 0, flatRawParam, 2, COEF_FLAT_32K.length);
        LorvevelMmiPacket packetLocalFlat = new LorvevelMmiPacket((byte) 0xBE, (byte) 0x48, flatRawParam);
        mLorvevelLink.sendOrEnqueue(packetLocalFlat.getRaw());
    }

    /**
     * Sends the input's raw form without simulation and switches to 0x44 for a Follower target, as
     * the real-time path does.
     */
    private void sendPeqUserInputStru(PeqUserInputStru2018 stru) {
        byte[] mmiRaw = stru.getRaw();
        LorvevelMmiPacket packetLocal = new LorvevelMmiPacket((byte) 0x6D, (byte) 0x48, mmiRaw);
        // remote
        LorvevelMmiPacket packetRemote = packetLocal;

        if (stru.getTransportTarget() == TransportTarget.Follower) {
            packetRemote = new LorvevelMmiPacket((byte) 0x6D, (byte) 0x44, mmiRaw);
        }

        mLorvevelLink.sendOrEnqueue(packetRemote.getRaw());
    }

    public void savePeqUiData(PeqUserInputStru2018[] arrUi) {
        for (PeqUserInputStru2018 stru : arrUi) {
            sendPeqUserInputStru(stru);

        }
    }

    /**
     * The link answers through OnGetMusicSampleRateResp, which does nothing here; rate state
     * changes only in OnMusicSampleRateChanged.
     */
    public void getMusicSampleRate() {
        mLorvevelLink.getMusicSampleRate();
    }

    // ---------------------- Interface---------------------------
    public interface OnUiListener {
        public void OnFollowerExisting(boolean isExisting);

        /**
         * Called when a simulation fails, from both the real-time path and the save path.
         */
        public void OnRelTimeInputRejected();

        public void OnRealTimeUpdated(boolean isSuccess);

        public void OnPeqUiDataSaved(boolean isSuccess);

        public void OnPeqCoefSaved(boolean isSuccess);

        public void OnGetRealTimeUiData(PeqUserInputStru2018 stru);

        public void OnGetRealTimeUiDataResp(boolean isSuccess);

        public void OnMusicSampleRateChanged(byte mode_enum);

    }


}
