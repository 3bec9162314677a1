/*
 * Stand-in for the ONE Mini translation headset, the device the app and its bundled headset library
 * talk to. It keeps the headset's state and speaks over three links:
 *
 * 1. Classic Bluetooth (name "one_mini"). connectClassic(context) makes its ACL link: the phone sends
 *    BluetoothDevice.ACTION_ACL_CONNECTED with EXTRA_DEVICE = getClassicDevice() (the app's BleReceiver
 *    listens for it), and the FastBle stand-in lists the device in getConnectedClassicsBth().
 *    disconnectClassic() sends ACTION_ACL_DISCONNECTED.
 *
 * 2. BLE, while powered on (powerOn) and in range. Advertisement (the scan record FastBle's BleDevice
 *    gives: 62 bytes of AD structures [length][type][data], zero-padded):
 *        02 01 06                        flags: LE general discoverable, no BR/EDR
 *        09 09 6F 6E 65 5F 6D 69 6E 69   type 0x09 complete local name "one_mini"
 *        0C FF 43 53 E5 A2 FE c1 .. c6   type 0xFF manufacturer data: the marker 43 53 E5 A2 FE
 *                                        (BleHelper.RECOGNITION_DATA), then the classic Bluetooth
 *                                        address in written order (00:11:22:AA:BB:CC gives 00 11 22 AA BB CC)
 *    So MiniUtil.getScanRecordName reads the type 0x09 structure, and MiniUtil.getClassicsBtnAddress
 *    the 6 bytes after the marker as upper-case hex without colons ("001122AABBCC").
 *    GATT service 5052494D-2DAB-0642-6972-6F6861420000: the phone writes commands to ...0002 and gets
 *    notifications on ...0001 once it has turned them on. Commands (hex) and answers:
 *        090909 00000000   -> 09 + classic address (6 bytes) + hardware encryption version (01)
 *        0b0b0b            -> 0b0b + battery percent + 0000
 *        0e0e0e            -> 0e0e + firmware version as three digits (version 123: 0e0e 01 02 03)
 *        111100            -> 111101 + PIN (2 bytes, big-endian; ffff = no password)
 *        101000 PPPP 0000  -> sets the PIN: 101001, or 101002 when PPPP = ffff (password removed)
 *        050503 / 050504   call with a translator started / ended or refused (no answer)
 *        070702            recording ended (no answer); 060602, 060604, 0c0c00, 0d0dNN: no answer
 *    Buttons (notifications sent by the press methods): 050500 person-translation key, 050501 the same
 *    key during a call; 060600 / 060601 machine-translation key right / left held, 060603 released;
 *    070700 record key, 070701 the same key while recording.
 *
 * 3. SPP (RFCOMM), the byte stream a LorvevelLink reads and writes (openSpp):
 *    - ACL packets [0x02][handle 2][length 2, LE][data]. Flash page program: data = [0x08][0xFC]
 *      [address: 3 bytes, big-endian][CRC-8 of the page (poly 0x07, init 0)][page]. Answer: an ACL
 *      packet with data [0x0E][0x01][0x08][0xFC][status][the 3 address bytes]; status 0 = written,
 *      0x01 = CRC mismatch, 0x02 = flash write error, 0x03 = address out of the flash.
 *    - MMI packets [0x05][length 2, LE][command id][channel: 0x48 the headset, 0x44 its follower]
 *      [parameters]. Each command is answered with the same id and channel and one status byte (0 = ok,
 *      0x01 = malformed, 0x02 = no follower, 0x03 = unknown command): 0xBB real-time PEQ and 0xBE save
 *      PEQ coefficients ([read mode][coefficient byte count][coefficients]), 0x6D save PEQ UI data
 *      ([band count][12 bytes per band]), 0x6A get music sample rate (then the report 0x6B). Reports it
 *      sends on its own: 0x6B music sample rate [0 = 32 kHz, 1 = 44.1 kHz, 2 = 48 kHz], 0x6C follower [1/0].
 */
package stub.headset;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class OneMiniHeadset {
    public static final String NAME = "one_mini";
    public static final UUID SERVICE_UUID = UUID.fromString("5052494D-2DAB-0642-6972-6F6861420000");
    public static final UUID NOTIFY_UUID = UUID.fromString("5052494D-2DAB-0642-6972-6F6861420001");
    public static final UUID WRITE_UUID = UUID.fromString("5052494D-2DAB-0642-6972-6F6861420002");
    private static final byte[] ADVERTISING_MARKER = {0x43, 0x53, (byte) 0xE5, (byte) 0xA2, (byte) 0xFE};
    private static final byte ENCRYPTION_VERSION = 0x01;
    private static final int NO_PASSWORD = 0xFFFF;
    /** GATT status of a link the headset ends itself (HCI "remote user terminated connection"). */
    private static final int STATUS_REMOTE_TERMINATED = 19;

    private static final List<OneMiniHeadset> IN_RANGE = new CopyOnWriteArrayList<>();

    private static final int FLASH_SIZE = 0x100000;
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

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

    private final String mClassicAddress;
    private final String mBleAddress;
    private boolean mPoweredOn = false;
    private Context mClassicContext;
    private GattClient mGattClient;
    private boolean mNotifying = false;
    private final List<String> mReceivedCommands = new ArrayList<>();
    private int mBattery = 100;
    private int mFirmwareVersion = 100;
    private int mPassword = NO_PASSWORD;
    private boolean mInCall = false;
    private boolean mRecording = false;

    /**
     * @param classicAddress e.g. "00:11:22:AA:BB:CC" (the app ignores addresses starting "C0:00")
     * @param bleAddress     the address it advertises from
     */
    public OneMiniHeadset(String classicAddress, String bleAddress) {
        mClassicAddress = classicAddress;
        mBleAddress = bleAddress;
        Arrays.fill(mFlash, (byte) 0xFF);
    }

    /** The headsets powered on, i.e. in range of the phone. */
    public static List<OneMiniHeadset> inRange() {
        return Collections.unmodifiableList(IN_RANGE);
    }

    public synchronized void powerOn() {
        mPoweredOn = true;
        if (!IN_RANGE.contains(this)) {
            IN_RANGE.add(this);
        }
    }

    /** Ends its BLE, classic and SPP links and leaves the phone's range. */
    public synchronized void powerOff() {
        dropBleLink(STATUS_REMOTE_TERMINATED);
        disconnectClassic();
        if (mSpp != null) {
            mSpp.close();
            mSpp = null;
        }
        mPoweredOn = false;
        IN_RANGE.remove(this);
    }

    // ------------------------------------------------------------------ classic Bluetooth

    /** A BluetoothDevice for the address that reports the name (under Robolectric set on its shadow). */
    private static BluetoothDevice namedDevice(String address) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, NAME);
        } catch (ReflectiveOperationException e) {
            // on a phone the Bluetooth stack knows the name
        }
        return device;
    }

    public BluetoothDevice getClassicDevice() {
        return namedDevice(mClassicAddress);
    }

    /** Makes the classic (ACL) link to the phone whose context gets the broadcast. */
    public synchronized void connectClassic(Context context) {
        if (!mPoweredOn || mClassicContext != null) {
            return;
        }
        mClassicContext = context;
        bridgeRfcomm();
        bridgeAudio(true);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, getClassicDevice()));
    }

    /**
     * Pumps the SPP channel to and from the socket Robolectric's BluetoothDevice hands out (nothing on a phone).
     * Robolectric hands out one socket until it is reset: each link, and each socket after the phone has closed
     * the last one, gets a new one.
     */
    private void bridgeRfcomm() {
        final InputStream fromPhone;
        final OutputStream toPhone;
        final Object shadow;
        final java.lang.reflect.Field state;
        try {
            Class.forName("org.robolectric.shadows.ShadowBluetoothDevice").getMethod("reset").invoke(null);
            Object socket = getClassicDevice().createRfcommSocketToServiceRecord(SPP_UUID);
            shadow = Class.forName("org.robolectric.shadow.api.Shadow")
                    .getMethod("extract", Object.class).invoke(null, socket);
            toPhone = (OutputStream) shadow.getClass().getMethod("getInputStreamFeeder").invoke(shadow);
            fromPhone = (InputStream) shadow.getClass().getMethod("getOutputStreamSink").invoke(shadow);
            state = shadow.getClass().getDeclaredField("state");
            state.setAccessible(true);
        } catch (ReflectiveOperationException | IOException | RuntimeException e) {
            return;
        }
        final SppSocket spp = openSpp();
        pump(spp.getInputStream(), toPhone);
        pump(fromPhone, spp.getOutputStream());
        final Context link = mClassicContext;
        Thread watch = new Thread(() -> {
            try {
                while (mClassicContext == link && !"CLOSED".equals(String.valueOf(state.get(shadow)))) {
                    Thread.sleep(50);
                }
                synchronized (OneMiniHeadset.this) {
                    if (mClassicContext == link && mSpp == spp) {
                        bridgeRfcomm();
                    }
                }
            } catch (InterruptedException | IllegalAccessException e) {
                // the link is gone
            }
        }, "one_mini-spp-watch");
        watch.setDaemon(true);
        watch.start();
    }

    /** The SCO link's state, and under Robolectric the microphone that AudioRecord reads. */
    private void bridgeAudio(boolean up) {
        mClassicContext.sendStickyBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
                        up ? AudioManager.SCO_AUDIO_STATE_CONNECTED : AudioManager.SCO_AUDIO_STATE_DISCONNECTED));
        try {
            Class<?> shadow = Class.forName("org.robolectric.shadows.ShadowAudioRecord");
            if (!up) {
                shadow.getMethod("clearSource").invoke(null);
                return;
            }
            final Class<?> sourceType = Class.forName("org.robolectric.shadows.ShadowAudioRecord$AudioRecordSource");
            Class<?> providerType = Class.forName("org.robolectric.shadows.ShadowAudioRecord$AudioRecordSourceProvider");
            Object provider = Proxy.newProxyInstance(providerType.getClassLoader(), new Class<?>[]{providerType},
                    (proxy, method, args) -> method.getName().equals("get")
                            ? microphone(sourceType, (AudioRecord) args[0]) : objectMethod(proxy, method, args));
            shadow.getMethod("setSourceProvider", providerType).invoke(null, provider);
        } catch (ReflectiveOperationException e) {
            // on a phone the headset's microphone is heard through the SCO link
        }
    }

    /** Silence, each read taking as long as the audio it gives lasts. */
    private static Object microphone(Class<?> sourceType, AudioRecord record) {
        int bytesPerFrame = record.getChannelCount()
                * (record.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1
                : record.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 4 : 2);
        final double bytesPerMs = record.getSampleRate() * bytesPerFrame / 1000.0;
        return Proxy.newProxyInstance(sourceType.getClassLoader(), new Class<?>[]{sourceType}, (proxy, method, args) -> {
            int count;
            int unit;
            switch (method.getName()) {
                case "readInByteArray":
                    count = (Integer) args[2];
                    unit = 1;
                    Arrays.fill((byte[]) args[0], (Integer) args[1], (Integer) args[1] + count, (byte) 0);
                    break;
                case "readInShortArray":
                    count = (Integer) args[2];
                    unit = 2;
                    Arrays.fill((short[]) args[0], (Integer) args[1], (Integer) args[1] + count, (short) 0);
                    break;
                case "readInFloatArray":
                    count = (Integer) args[2];
                    unit = 4;
                    Arrays.fill((float[]) args[0], (Integer) args[1], (Integer) args[1] + count, 0f);
                    break;
                case "readInDirectBuffer":
                    count = (Integer) args[1];
                    unit = 1;
                    ((java.nio.ByteBuffer) args[0]).put(new byte[count]).rewind();
                    break;
                default:
                    return objectMethod(proxy, method, args);
            }
            Thread.sleep((long) (count * unit / bytesPerMs));
            return count;
        });
    }

    private static Object objectMethod(Object proxy, java.lang.reflect.Method method, Object[] args) {
        switch (method.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return "one_mini microphone";
        }
    }

    private static void pump(final InputStream in, final OutputStream out) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[1024];
            try {
                for (int n; (n = in.read(buffer)) >= 0; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // the link is closed
            }
        }, "one_mini-spp");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void disconnectClassic() {
        if (mClassicContext == null) {
            return;
        }
        Context context = mClassicContext;
        bridgeAudio(false);
        mClassicContext = null;
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, getClassicDevice()));
    }

    public synchronized boolean isClassicConnected() {
        return mClassicContext != null;
    }

    // ------------------------------------------------------------------ BLE

    /** The phone's end of a GATT connection. */
    public interface GattClient {
        void onCharacteristicChanged(UUID characteristic, byte[] value);

        /** The headset ended the link or went out of range; status is the GATT status. */
        void onLinkLost(int status);
    }

    public BluetoothDevice getBleDevice() {
        return namedDevice(mBleAddress);
    }

    public synchronized boolean isAdvertising() {
        return mPoweredOn && mGattClient == null;
    }

    public byte[] getScanRecord() {
        byte[] name = NAME.getBytes();
        byte[] record = new byte[62];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (1 + name.length);
        record[i++] = 0x09;
        System.arraycopy(name, 0, record, i, name.length);
        i += name.length;
        record[i++] = (byte) (1 + ADVERTISING_MARKER.length + 6);
        record[i++] = (byte) 0xFF;
        System.arraycopy(ADVERTISING_MARKER, 0, record, i, ADVERTISING_MARKER.length);
        i += ADVERTISING_MARKER.length;
        String[] parts = mClassicAddress.split(":");
        for (String part : parts) {
            record[i++] = (byte) Integer.parseInt(part, 16);
        }
        return record;
    }

    /** A phone connects; refused unless advertising. */
    public synchronized boolean acceptGatt(GattClient client) {
        if (!isAdvertising()) {
            return false;
        }
        mGattClient = client;
        mNotifying = false;
        return true;
    }

    /** The phone ends the link. */
    public synchronized void gattDisconnect(GattClient client) {
        if (mGattClient == client) {
            mGattClient = null;
            mNotifying = false;
        }
    }

    /** The phone turns notifications on or off; false when the characteristic has none. */
    public synchronized boolean gattSetNotify(UUID service, UUID characteristic, boolean enable) {
        if (!SERVICE_UUID.equals(service) || !NOTIFY_UUID.equals(characteristic)) {
            return false;
        }
        mNotifying = enable;
        return true;
    }

    /** The phone writes a command; false when the characteristic cannot be written. */
    public synchronized boolean gattWrite(UUID service, UUID characteristic, byte[] value) {
        if (!SERVICE_UUID.equals(service) || !WRITE_UUID.equals(characteristic)) {
            return false;
        }
        onCommand(value);
        return true;
    }

    private void onCommand(byte[] v) {
        mReceivedCommands.add(hex(v));
        if (v.length < 3 || v[0] != v[1]) {
            return;
        }
        switch (v[0]) {
            case 0x05:
                if (v[2] == 0x03) {
                    mInCall = true;
                } else if (v[2] == 0x04) {
                    mInCall = false;
                }
                break;
            case 0x07:
                if (v[2] == 0x02) {
                    mRecording = false;
                }
                break;
            case 0x09: {
                byte[] answer = new byte[8];
                answer[0] = 0x09;
                String[] parts = mClassicAddress.split(":");
                for (int i = 0; i < 6; i++) {
                    answer[1 + i] = (byte) Integer.parseInt(parts[i], 16);
                }
                answer[7] = ENCRYPTION_VERSION;
                notifyPhone(answer);
                break;
            }
            case 0x0B:
                notifyPhone(new byte[]{0x0B, 0x0B, (byte) mBattery, 0, 0});
                break;
            case 0x0E:
                notifyPhone(new byte[]{0x0E, 0x0E, (byte) (mFirmwareVersion / 100),
                        (byte) (mFirmwareVersion / 10 % 10), (byte) (mFirmwareVersion % 10)});
                break;
            case 0x10:
                if (v.length >= 5) {
                    mPassword = (v[3] & 0xFF) << 8 | (v[4] & 0xFF);
                    notifyPhone(new byte[]{0x10, 0x10, (byte) (mPassword == NO_PASSWORD ? 0x02 : 0x01)});
                }
                break;
            case 0x11:
                notifyPhone(new byte[]{0x11, 0x11, 0x01, (byte) (mPassword >> 8), (byte) mPassword});
                break;
            default:
                break;
        }
    }

    private void notifyPhone(byte[] value) {
        if (mGattClient != null && mNotifying) {
            mGattClient.onCharacteristicChanged(NOTIFY_UUID, value);
        }
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format(Locale.US, "%02x", b));
        }
        return sb.toString();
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

    /** The BLE link ends from the headset's side, e.g. status 8 = supervision timeout (out of range). */
    public synchronized void dropBleLink(int gattStatus) {
        GattClient client = mGattClient;
        mGattClient = null;
        mNotifying = false;
        if (client != null) {
            client.onLinkLost(gattStatus);
        }
    }

    public synchronized void setBattery(int percent) {
        mBattery = percent;
    }

    /** version 0..999, reported as three digits. */
    public synchronized void setFirmwareVersion(int version) {
        mFirmwareVersion = version;
    }

    /** pin 0..9999, or 0xFFFF for no password. */
    public synchronized void setPassword(int pin) {
        mPassword = pin;
    }

    /** Person-translation key: 050500, or 050501 (end) during a call the app started. */
    public synchronized void pressPersonTransKey() {
        notifyPhone(new byte[]{0x05, 0x05, (byte) (mInCall ? 0x01 : 0x00)});
        mInCall = false;
    }

    /** Machine-translation key held: 060601 for the left (source) side, 060600 for the right. */
    public synchronized void pressMachineTransKey(boolean left) {
        notifyPhone(new byte[]{0x06, 0x06, (byte) (left ? 0x01 : 0x00)});
    }

    /** Machine-translation key released: 060603. */
    public synchronized void releaseMachineTransKey() {
        notifyPhone(new byte[]{0x06, 0x06, 0x03});
    }

    /** Record key: 070700 starts, 070701 while recording ends. */
    public synchronized void pressRecordKey() {
        notifyPhone(new byte[]{0x07, 0x07, (byte) (mRecording ? 0x01 : 0x00)});
        mRecording = !mRecording;
    }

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

    public String getClassicAddress() {
        return mClassicAddress;
    }

    public String getBleAddress() {
        return mBleAddress;
    }

    /** The GATT commands the phone wrote, as lower-case hex, oldest first. */
    public synchronized List<String> getReceivedCommands() {
        return new ArrayList<>(mReceivedCommands);
    }

    public synchronized int getPassword() {
        return mPassword;
    }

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
