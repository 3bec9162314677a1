package com.lorvevel.android.lib.transport;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lorvevel.android.lib.mmi.OnLorvevelFollowerExistingListener;
import com.lorvevel.android.lib.mmi.cmd.LorvevelMmiPacket;
import com.lorvevel.android.lib.ota.cmd.IAclHandleResp;
import com.lorvevel.android.lib.peq.OnLorvevelPeqControlListener;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;

/**
 * The link to the headset over the streams of its SPP (RFCOMM) channel. It writes ACL (flash) and MMI
 * (control) packets; a reader thread splits the headset's byte stream into packets and hands each, on
 * the main thread, to the ACL command waiting for it or to the registered PEQ and follower listeners.
 * <p>
 * Every packet starts with its type byte: 0x02 ACL = [0x02][handle: 2 bytes][length: 2 bytes LE][data],
 * 0x05 MMI = see {@link LorvevelMmiPacket}. MMI commands go one at a time: the next waits in a queue
 * until the headset has answered the one before.
 */
public class LorvevelLink {
    private static final String TAG = "LorvevelLink";

    private static final int TYPE_ACL = 0x02;
    private static final int ACL_HEADER = 5;
    private static final int MMI_HEADER = 3;

    private static final byte CHANNEL_LOCAL = 0x48;

    // MMI command ids; an answer carries the id of the command it answers
    private static final byte MMI_REAL_TIME_PEQ = (byte) 0xBB;
    private static final byte MMI_SAVE_PEQ_COEF = (byte) 0xBE;
    private static final byte MMI_SAVE_PEQ_UI_DATA = 0x6D;
    private static final byte MMI_GET_MUSIC_SAMPLE_RATE = 0x6A;
    // MMI reports the headset sends on its own
    private static final byte MMI_IND_MUSIC_SAMPLE_RATE = 0x6B;
    private static final byte MMI_IND_FOLLOWER_EXISTING = 0x6C;

    private final InputStream mIn;
    private final OutputStream mOut;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Map<String, OnLorvevelPeqControlListener> mPeqListeners = new LinkedHashMap<>();
    private final Map<String, OnLorvevelFollowerExistingListener> mFollowerListeners = new LinkedHashMap<>();
    private final Queue<byte[]> mMmiQueue = new ArrayDeque<>();
    private boolean mMmiWaiting = false;
    private IAclHandleResp mAclCmd;

    public LorvevelLink(InputStream in, OutputStream out) {
        mIn = in;
        mOut = out;
        Thread reader = new Thread(this::readLoop, TAG);
        reader.setDaemon(true);
        reader.start();
    }

    public void close() {
        try {
            mIn.close();
            mOut.close();
        } catch (IOException e) {
            Log.w(TAG, "close: " + e);
        }
    }

    public synchronized void registerOnLorvevelPeqControlListener(String tag, OnLorvevelPeqControlListener listener) {
        mPeqListeners.put(tag, listener);
    }

    public synchronized void registerFollowerExistenceListener(String tag, OnLorvevelFollowerExistingListener listener) {
        mFollowerListeners.put(tag, listener);
    }

    /**
     * Makes cmd the ACL command the headset's ACL packets go to, and sends its first packet.
     */
    public synchronized void startAclCmd(IAclHandleResp cmd) {
        mAclCmd = cmd;
        cmd.SendCmd();
    }

    /** Sends an ACL packet at once. */
    public void sendCommand(byte[] aclPacket) {
        write(aclPacket);
    }

    /** Sends an MMI packet, or queues it while the headset has not answered the previous one. */
    public synchronized void sendOrEnqueue(byte[] mmiPacket) {
        if (mMmiWaiting) {
            mMmiQueue.add(mmiPacket);
            return;
        }
        mMmiWaiting = true;
        write(mmiPacket);
    }

    /** Asks the headset for its music sample rate: it answers, then reports the rate. */
    public void getMusicSampleRate() {
        sendOrEnqueue(new LorvevelMmiPacket(MMI_GET_MUSIC_SAMPLE_RATE, CHANNEL_LOCAL, new byte[0]).getRaw());
    }

    private synchronized void write(byte[] data) {
        try {
            mOut.write(data);
            mOut.flush();
        } catch (IOException e) {
            Log.e(TAG, "write failed", e);
            if (data[0] == LorvevelMmiPacket.TYPE_MMI) {
                mMmiWaiting = false;
            }
        }
    }

    private void readLoop() {
        DataInputStream in = new DataInputStream(mIn);
        try {
            int type;
            while ((type = in.read()) != -1) {
                final byte[] packet;
                if (type == TYPE_ACL) {
                    packet = readPacket(in, type, ACL_HEADER);
                } else if (type == LorvevelMmiPacket.TYPE_MMI) {
                    packet = readPacket(in, type, MMI_HEADER);
                } else {
                    Log.w(TAG, "skipped byte " + type);
                    continue;
                }
                mHandler.post(() -> dispatch(packet));
            }
        } catch (IOException e) {
            Log.d(TAG, "link closed: " + e);
        }
    }

    /** Reads the rest of a packet whose header ends with its 2-byte little-endian length. */
    private static byte[] readPacket(DataInputStream in, int type, int headerLen) throws IOException {
        byte[] header = new byte[headerLen];
        header[0] = (byte) type;
        in.readFully(header, 1, headerLen - 1);
        int length = (header[headerLen - 2] & 0xFF) | (header[headerLen - 1] & 0xFF) << 8;
        byte[] packet = Arrays.copyOf(header, headerLen + length);
        in.readFully(packet, headerLen, length);
        return packet;
    }

    private synchronized void dispatch(byte[] packet) {
        if (packet[0] == TYPE_ACL) {
            if (mAclCmd != null) {
                mAclCmd.handleResp(packet);
            }
            return;
        }
        byte cmdId = packet[3];
        byte value = packet.length > 5 ? packet[5] : 0;
        if (cmdId == MMI_IND_MUSIC_SAMPLE_RATE) {
            for (OnLorvevelPeqControlListener listener : mPeqListeners.values()) {
                listener.OnMusicSampleRateChanged(value);
            }
            return;
        }
        if (cmdId == MMI_IND_FOLLOWER_EXISTING) {
            for (OnLorvevelFollowerExistingListener listener : mFollowerListeners.values()) {
                listener.OnSlaveConnected(value != 0);
            }
            return;
        }
        // the answer to the MMI command sent last: value is its status
        for (OnLorvevelPeqControlListener listener : mPeqListeners.values()) {
            switch (cmdId) {
                case MMI_REAL_TIME_PEQ:
                    listener.OnSendRealTimeUpdatePeqResp(value);
                    break;
                case MMI_SAVE_PEQ_COEF:
                    listener.OnSavePeqCoefResp(value);
                    break;
                case MMI_SAVE_PEQ_UI_DATA:
                    listener.OnSaveRealTimeUiDataResp(value);
                    break;
                case MMI_GET_MUSIC_SAMPLE_RATE:
                    listener.OnGetMusicSampleRateResp(value);
                    break;
                default:
                    break;
            }
        }
        byte[] next = mMmiQueue.poll();
        mMmiWaiting = next != null;
        if (next != null) {
            write(next);
        }
    }
}
