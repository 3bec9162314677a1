/*
 * Stand-in for the ONE Mini translation headset, the device the app and its bundled headset library
 * talk to. It keeps the headset's state (flash, PEQ settings, sample rate, follower earpiece) and
 * answers over its SPP (RFCOMM) channel, the byte stream a LorvevelLink reads and writes:
 *
 * - ACL packets [0x02][handle 2][length 2, LE][data]. Flash page program: data = [0x08][0xFC]
 *   [address: 3 bytes, big-endian][CRC-8 of the page (poly 0x07, init 0)][page]. Answer: an ACL
 *   packet with data [0x0E][0x01][0x08][0xFC][status][the 3 address bytes]; status 0 = written,
 *   0x01 = CRC mismatch, 0x02 = flash write error, 0x03 = address out of the flash.
 * - MMI packets [0x05][length 2, LE][command id][channel: 0x48 the headset, 0x44 its follower]
 *   [parameters]. Each command is answered with the same id and channel and one status byte (0 = ok,
 *   0x01 = malformed, 0x02 = no follower, 0x03 = unknown command): 0xBB real-time PEQ and 0xBE save PEQ
 *   coefficients ([read mode][coefficient byte count][coefficients]), 0x6D save PEQ UI data ([band
 *   count][12 bytes per band]), 0x6A get music sample rate (then the report 0x6B). Reports it sends on
 *   its own: 0x6B music sample rate [0 = 32 kHz, 1 = 44.1 kHz, 2 = 48 kHz], 0x6C follower [1/0].
 */
package stub.headset;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class OneMiniHeadset {
    private static final int FLASH_SIZE = 0x100000;

    private static final int TYPE_ACL = 0x02;
    private static final int TYPE_MMI = 0x05;
    private static final byte OCF_PAGE_PROGRAM = 0x08;
    private static final byte OGF_VENDOR = (byte) 0xFC;
    private static final byte STATUS_OK = 0x00;
    private static final byte STATUS_CRC = 0x01;
    private static final byte STATUS_WRITE = 0x02;
    private static final byte STATUS_ADDRESS = 0x03;

    private static final byte CHANNEL_LOCAL = 0x48;
    private static final byte CHANNEL_FOLLOWER = 0x44;
    private static final byte MMI_REAL_TIME_PEQ = (byte) 0xBB;
    private static final byte MMI_SAVE_PEQ_COEF = (byte) 0xBE;
    private static final byte MMI_SAVE_PEQ_UI_DATA = 0x6D;
    private static final byte MMI_GET_MUSIC_SAMPLE_RATE = 0x6A;
    private static final byte MMI_IND_MUSIC_SAMPLE_RATE = 0x6B;
    private static final byte MMI_IND_FOLLOWER_EXISTING = 0x6C;
    private static final byte MMI_MALFORMED = 0x01;
    private static final byte MMI_NO_FOLLOWER = 0x02;
    private static final byte MMI_UNKNOWN = 0x03;

    private final byte[] mFlash = new byte[FLASH_SIZE];
    private int mPageProgramCount = 0;
    private int mFailPageWrites = 0;

    private byte mMusicSampleRate = 1;
    private boolean mFollowerConnected = false;
    private byte[] mRealTimePeq;
    private final Map<Integer, byte[]> mSavedPeqCoef = new HashMap<>();
    private byte[] mSavedPeqUiData;

    private SppSocket mSpp;

    public OneMiniHeadset() {
        Arrays.fill(mFlash, (byte) 0xFF);
    }

    // ------------------------------------------------------------------ SPP channel

    /** Opens the headset's SPP channel (closing one open before). */
    public synchronized SppSocket openSpp() {
        if (mSpp != null) {
            mSpp.close();
        }
        mSpp = new SppSocket();
        return mSpp;
    }

    /** One SPP connection: the phone reads the headset's packets from getInputStream. */
    public final class SppSocket {
        private final byte[] eof = new byte[0];
        private final BlockingQueue<byte[]> toPhone = new LinkedBlockingQueue<>();
        private final ByteArrayOutputStream fromPhone = new ByteArrayOutputStream();

        private final InputStream in = new InputStream() {
            private byte[] chunk = new byte[0];
            private int pos = 0;

            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                if (len == 0) {
                    return 0;
                }
                while (chunk != eof && pos == chunk.length) {
                    try {
                        chunk = toPhone.take();
                    } catch (InterruptedException e) {
                        throw new InterruptedIOException();
                    }
                    pos = 0;
                }
                if (chunk == eof) {
                    return -1;
                }
                int n = Math.min(len, chunk.length - pos);
                System.arraycopy(chunk, pos, b, off, n);
                pos += n;
                return n;
            }

            @Override
            public void close() {
                SppSocket.this.close();
            }
        };

        private final OutputStream out = new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                synchronized (OneMiniHeadset.this) {
                    fromPhone.write(b, off, len);
                    byte[] packet;
                    while ((packet = nextPacket()) != null) {
                        onSppPacket(packet);
                    }
                }
            }

            @Override
            public void close() {
                SppSocket.this.close();
            }
        };

        public InputStream getInputStream() {
            return in;
        }

        public OutputStream getOutputStream() {
            return out;
        }

        public void close() {
            toPhone.add(eof);
        }

        private void send(byte[] packet) {
            toPhone.add(packet);
        }

        /** Takes one whole packet off the bytes the phone wrote, or null while it is incomplete. */
        private byte[] nextPacket() {
            byte[] buf = fromPhone.toByteArray();
            int skip = 0;
            while (skip < buf.length && buf[skip] != TYPE_ACL && buf[skip] != TYPE_MMI) {
                skip++;
            }
            int header = skip < buf.length && buf[skip] == TYPE_ACL ? 5 : 3;
            byte[] packet = null;
            if (buf.length - skip >= header) {
                int length = (buf[skip + header - 2] & 0xFF) | (buf[skip + header - 1] & 0xFF) << 8;
                if (buf.length - skip >= header + length) {
                    packet = Arrays.copyOfRange(buf, skip, skip + header + length);
                    skip += packet.length;
                }
            }
            fromPhone.reset();
            fromPhone.write(buf, skip, buf.length - skip);
            return packet;
        }
    }

    private void onSppPacket(byte[] packet) {
        if (packet[0] == TYPE_ACL) {
            onAcl(packet);
        } else {
            onMmi(packet[3], packet[4], Arrays.copyOfRange(packet, 5, packet.length));
        }
    }

    private void onAcl(byte[] p) {
        if (p.length < 11 || p[5] != OCF_PAGE_PROGRAM || p[6] != OGF_VENDOR) {
            return;
        }
        mPageProgramCount++;
        int address = (p[7] & 0xFF) << 16 | (p[8] & 0xFF) << 8 | (p[9] & 0xFF);
        byte[] page = Arrays.copyOfRange(p, 11, p.length);
        byte status;
        if (crc8(page) != p[10]) {
            status = STATUS_CRC;
        } else if (address + page.length > FLASH_SIZE) {
            status = STATUS_ADDRESS;
        } else if (mFailPageWrites > 0) {
            mFailPageWrites--;
            status = STATUS_WRITE;
        } else {
            System.arraycopy(page, 0, mFlash, address, page.length);
            status = STATUS_OK;
        }
        byte[] data = {0x0E, 0x01, OCF_PAGE_PROGRAM, OGF_VENDOR, status, p[7], p[8], p[9]};
        byte[] event = new byte[5 + data.length];
        event[0] = TYPE_ACL;
        event[1] = p[1];
        event[2] = p[2];
        event[3] = (byte) data.length;
        System.arraycopy(data, 0, event, 5, data.length);
        mSpp.send(event);
    }

    private static byte crc8(byte[] data) {
        int crc = 0;
        for (byte b : data) {
            crc ^= b & 0xFF;
            for (int i = 0; i < 8; i++) {
                crc = ((crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1) & 0xFF;
            }
        }
        return (byte) crc;
    }

    private void onMmi(byte cmdId, byte channel, byte[] params) {
        byte status;
        if (channel == CHANNEL_FOLLOWER && !mFollowerConnected) {
            status = MMI_NO_FOLLOWER;
        } else if (cmdId == MMI_REAL_TIME_PEQ || cmdId == MMI_SAVE_PEQ_COEF) {
            boolean ok = params.length >= 2 && (params[1] & 0xFF) == params.length - 2
                    && (params[0] == 0x01 || params[0] == 0x02 || params[0] == 0x04);
            status = ok ? STATUS_OK : MMI_MALFORMED;
            if (ok && channel == CHANNEL_LOCAL) {
                if (cmdId == MMI_REAL_TIME_PEQ) {
                    mRealTimePeq = params;
                } else {
                    mSavedPeqCoef.put((int) params[0], Arrays.copyOfRange(params, 2, params.length));
                }
            }
        } else if (cmdId == MMI_SAVE_PEQ_UI_DATA) {
            boolean ok = params.length >= 1 && params.length == 1 + 12 * (params[0] & 0xFF);
            status = ok ? STATUS_OK : MMI_MALFORMED;
            if (ok && channel == CHANNEL_LOCAL) {
                mSavedPeqUiData = params;
            }
        } else if (cmdId == MMI_GET_MUSIC_SAMPLE_RATE) {
            sendMmi(cmdId, channel, STATUS_OK);
            sendMmi(MMI_IND_MUSIC_SAMPLE_RATE, CHANNEL_LOCAL, mMusicSampleRate);
            return;
        } else {
            status = MMI_UNKNOWN;
        }
        sendMmi(cmdId, channel, status);
    }

    private void sendMmi(byte cmdId, byte channel, byte value) {
        if (mSpp != null) {
            mSpp.send(new byte[]{TYPE_MMI, 3, 0, cmdId, channel, value});
        }
    }

    // ------------------------------------------------------------------ what a run or test sets

    /** The next n flash page writes fail (status 0x02, nothing written). */
    public synchronized void failNextPageWrites(int n) {
        mFailPageWrites = n;
    }

    /** The music being played changes rate: 0 = 32 kHz, 1 = 44.1 kHz, 2 = 48 kHz (reported at once). */
    public synchronized void setMusicSampleRate(int code) {
        mMusicSampleRate = (byte) code;
        sendMmi(MMI_IND_MUSIC_SAMPLE_RATE, CHANNEL_LOCAL, mMusicSampleRate);
    }

    /** The follower earpiece connects or drops (reported at once). */
    public synchronized void setFollowerConnected(boolean connected) {
        mFollowerConnected = connected;
        sendMmi(MMI_IND_FOLLOWER_EXISTING, CHANNEL_LOCAL, (byte) (connected ? 1 : 0));
    }

    // ------------------------------------------------------------------ what a run or test reads

    public synchronized byte[] readFlash(int address, int length) {
        return Arrays.copyOfRange(mFlash, address, address + length);
    }

    /** Flash page program commands received, failed ones included. */
    public synchronized int getPageProgramCount() {
        return mPageProgramCount;
    }

    /** The last real-time PEQ applied: [read mode][coefficient byte count][coefficients], or null. */
    public synchronized byte[] getRealTimePeq() {
        return mRealTimePeq;
    }

    /** The PEQ coefficients saved for a read mode (0x01 32 kHz, 0x02 44.1 kHz, 0x04 48 kHz), or null. */
    public synchronized byte[] getSavedPeqCoef(int readMode) {
        return mSavedPeqCoef.get(readMode);
    }

    /** The PEQ UI data saved: [band count][12 bytes per band], or null. */
    public synchronized byte[] getSavedPeqUiData() {
        return mSavedPeqUiData;
    }
}
