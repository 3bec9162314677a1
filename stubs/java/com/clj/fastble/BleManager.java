/*
 * Stand-in for FastBle's BleManager (com.clj.fastble; the app needs a modified 2.x with
 * getConnectedClassicsBth(), which no served version has): the phone's BLE central. It works over
 * the stand-in headsets in range (stub.headset.OneMiniHeadset): it scans their advertisements,
 * connects to their GATT service, writes commands and passes on their notifications, and lists the
 * ones whose classic Bluetooth link is up. Callbacks come on the main thread, as FastBle gives them.
 */
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import stub.headset.OneMiniHeadset;

public class BleManager {
    private static final String TAG = "FastBle";
    private static final BleManager INSTANCE = new BleManager();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Application mContext;
    private boolean mLog = false;
    private int mReConnectCount = 0;
    private long mReConnectInterval = 5000;
    private int mSplitWriteNum = 20;
    private long mConnectOverTime = 10000;
    private int mOperateTimeout = 5000;
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();

    private Scan mScan;
    private final Map<String, Connection> mConnections = new LinkedHashMap<>();
    private final List<Connection> mConnecting = new ArrayList<>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        mContext = app;
    }

    public boolean isSupportBle() {
        // FastBle's isSupportBle also requires Android 4.3 or later and the Bluetooth LE system
        // feature; this stub only asks whether a default adapter exists, so a phone with classic
        // Bluetooth alone passes.
        return BluetoothAdapter.getDefaultAdapter() != null;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBlueEnable() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public void enableBluetooth() {
        if (getBluetoothAdapter() != null) {
            getBluetoothAdapter().enable();
        }
    }

    public BleManager enableLog(boolean enable) {
        mLog = enable;
        return this;
    }

    /** A failed connection is tried again count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        mReConnectCount = count;
        mReConnectInterval = interval;
        return this;
    }

    /** Writes longer than this go in packets of this size. */
    public BleManager setSplitWriteNum(int num) {
        mSplitWriteNum = num;
        return this;
    }

    /** A connection attempt to a device that doesn't answer fails after this many ms. */
    public BleManager setConnectOverTime(long time) {
        mConnectOverTime = time;
        return this;
    }

    /** Kept for FastBle's API: the stand-in headset answers writes and notify set-ups at once. */
    public BleManager setOperateTimeout(int timeout) {
        mOperateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    private void log(String msg) {
        if (mLog) {
            Log.d(TAG, msg);
        }
    }

    private static OneMiniHeadset headsetAt(String bleAddress) {
        for (OneMiniHeadset headset : OneMiniHeadset.inRange()) {
            if (headset.getBleAddress().equalsIgnoreCase(bleAddress)) {
                return headset;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ scan

    private static final class Scan {
        final BleScanCallback callback;
        final List<BleDevice> found = new ArrayList<>();

        Scan(BleScanCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * Reports each advertising device that passes the scan rule, and the list when the scan times
     * out or is cancelled. Fails to start while another scan runs or Bluetooth is off.
     */
    public void scan(BleScanCallback callback) {
        if (mScan != null || !isBlueEnable()) {
            mHandler.post(() -> callback.onScanStarted(false));
            return;
        }
        Scan scan = new Scan(callback);
        mScan = scan;
        log("scan started");
        mHandler.post(() -> {
            callback.onScanStarted(true);
            for (OneMiniHeadset headset : OneMiniHeadset.inRange()) {
                BluetoothDevice device = headset.getBleDevice();
                if (mScan != scan || !headset.isAdvertising() || !mScanRule.matches(device.getName())) {
                    continue;
                }
                BleDevice bleDevice = new BleDevice(device, headset.getScanRecord());
                scan.found.add(bleDevice);
                callback.onScanning(bleDevice);
            }
        });
        mHandler.postDelayed(() -> finishScan(scan), mScanRule.getScanTimeOut());
    }

    private void finishScan(Scan scan) {
        if (mScan != scan) {
            return;
        }
        mScan = null;
        log("scan finished: " + scan.found.size());
        scan.callback.onScanFinished(new ArrayList<>(scan.found));
    }

    public void cancelScan() {
        Scan scan = mScan;
        if (scan != null) {
            mHandler.post(() -> finishScan(scan));
        }
    }

    // ------------------------------------------------------------------ connect

    private final class Connection implements OneMiniHeadset.GattClient {
        final BleDevice device;
        final BleGattCallback callback;
        OneMiniHeadset headset;
        BleNotifyCallback notifyCallback;

        Connection(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        @Override
        public void onCharacteristicChanged(UUID characteristic, byte[] value) {
            byte[] data = value.clone();
            mHandler.post(() -> {
                if (mConnections.get(device.getMac()) == this && notifyCallback != null) {
                    notifyCallback.onCharacteristicChanged(data);
                }
            });
        }

        @Override
        public void onLinkLost(int status) {
            mHandler.post(() -> {
                if (mConnections.remove(device.getMac()) == this) {
                    log("link lost: " + status);
                    callback.onDisConnected(false, device, null, status);
                }
            });
        }
    }

    /**
     * FastBle's connect returns the BluetoothGatt, throws IllegalArgumentException for a null
     * callback and calls onConnectFail at once when Bluetooth is off; this stub returns nothing,
     * checks no callback, and with Bluetooth off keeps retrying as for a silent device until the
     * retries run out and onConnectFail reports a timeout, or forever under autoConnect.
     */
    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        Connection connection = new Connection(bleDevice, callback);
        mConnecting.add(connection);
        callback.onStartConnect();
        tryConnect(connection, mReConnectCount);
    }

    public void connect(String mac, BleGattCallback callback) {
        connect(new BleDevice(getBluetoothAdapter().getRemoteDevice(mac), null), callback);
    }

    private void tryConnect(Connection connection, int retriesLeft) {
        if (!mConnecting.contains(connection)) {
            return;
        }
        OneMiniHeadset headset = isBlueEnable() ? headsetAt(connection.device.getMac()) : null;
        if (headset != null && headset.acceptGatt(connection)) {
            connection.headset = headset;
            mConnecting.remove(connection);
            mConnections.put(connection.device.getMac(), connection);
            mHandler.post(() -> connection.callback.onConnectSuccess(connection.device, null, BluetoothGatt.GATT_SUCCESS));
            return;
        }
        mHandler.postDelayed(() -> {
            if (!mConnecting.contains(connection)) {
                return;
            }
            if (mScanRule.isAutoConnect()) {
                tryConnect(connection, retriesLeft);
            } else if (retriesLeft > 0) {
                mHandler.postDelayed(() -> tryConnect(connection, retriesLeft - 1), mReConnectInterval);
            } else {
                mConnecting.remove(connection);
                connection.callback.onConnectFail(connection.device,
                        new BleException(BleException.ERROR_CODE_TIMEOUT, "connect timeout"));
            }
        }, mConnectOverTime);
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleDevice != null && mConnections.containsKey(bleDevice.getMac());
    }

    public void disconnectAllDevice() {
        mConnecting.clear();
        for (Connection connection : new ArrayList<>(mConnections.values())) {
            mConnections.remove(connection.device.getMac());
            connection.headset.gattDisconnect(connection);
            mHandler.post(() -> connection.callback.onDisConnected(true, connection.device, null, 0));
        }
    }

    /** Stops the scan (without a result) and ends every connection. */
    public void destroy() {
        mScan = null;
        disconnectAllDevice();
    }

    /** The devices whose classic Bluetooth (ACL) link to the phone is up. */
    public List<BluetoothDevice> getConnectedClassicsBth() {
        List<BluetoothDevice> devices = new ArrayList<>();
        if (!isBlueEnable()) {
            return devices;
        }
        for (OneMiniHeadset headset : OneMiniHeadset.inRange()) {
            if (headset.isClassicConnected()) {
                devices.add(headset.getClassicDevice());
            }
        }
        return devices;
    }

    // ------------------------------------------------------------------ GATT operations

    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        mHandler.post(() -> {
            Connection connection = bleDevice == null ? null : mConnections.get(bleDevice.getMac());
            if (connection == null) {
                callback.onWriteFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected"));
                return;
            }
            int total = Math.max(1, (data.length + mSplitWriteNum - 1) / mSplitWriteNum);
            for (int i = 0; i < total; i++) {
                byte[] packet = Arrays.copyOfRange(data, i * mSplitWriteNum, Math.min(data.length, (i + 1) * mSplitWriteNum));
                if (!connection.headset.gattWrite(UUID.fromString(uuidService), UUID.fromString(uuidWrite), packet)) {
                    callback.onWriteFailure(new BleException(BleException.ERROR_CODE_GATT, "characteristic not writable"));
                    return;
                }
                callback.onWriteSuccess(i + 1, total, packet);
            }
        });
    }

    /**
     * As with write, FastBle rejects a null callback with IllegalArgumentException; this stub does
     * not check it.
     */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        mHandler.post(() -> {
            Connection connection = bleDevice == null ? null : mConnections.get(bleDevice.getMac());
            if (connection == null) {
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_OTHER, "not connected"));
                return;
            }
            connection.notifyCallback = callback;
            if (!connection.headset.gattSetNotify(UUID.fromString(uuidService), UUID.fromString(uuidNotify), true)) {
                connection.notifyCallback = null;
                callback.onNotifyFailure(new BleException(BleException.ERROR_CODE_GATT, "characteristic cannot notify"));
                return;
            }
            callback.onNotifySuccess();
        });
    }
}
