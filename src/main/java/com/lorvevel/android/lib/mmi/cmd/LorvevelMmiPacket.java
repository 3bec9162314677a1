package com.lorvevel.android.lib.mmi.cmd;

/**
 * An MMI (control) packet, both to and from the headset:
 * <pre>
 * [0]     0x05 packet type (MMI)
 * [1..2]  length of what follows, little-endian (2 + parameter count)
 * [3]     command id
 * [4]     channel: 0x48 the headset itself, 0x44 relayed to its follower
 * [5..]   parameters (in a reply: [0] = status, 0 = ok)
 * </pre>
 */
public class LorvevelMmiPacket {
    public static final byte TYPE_MMI = 0x05;

    private final byte[] mRaw;

    public LorvevelMmiPacket(byte cmdId, byte channel, byte[] params) {
        int length = 2 + params.length;
        mRaw = new byte[3 + length];
        mRaw[0] = TYPE_MMI;
        mRaw[1] = (byte) length;
        mRaw[2] = (byte) (length >> 8);
        mRaw[3] = cmdId;
        mRaw[4] = channel;
        System.arraycopy(params, 0, mRaw, 5, params.length);
    }

    public byte[] getRaw() {
        return mRaw;
    }
}
