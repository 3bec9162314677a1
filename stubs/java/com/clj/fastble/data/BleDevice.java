/*
 * Stand-in for FastBle's scanned device (com.clj.fastble): a BluetoothDevice with its advertisement.
 */
package com.clj.fastble.data;

import android.bluetooth.BluetoothDevice;

public class BleDevice {
    private final BluetoothDevice mDevice;
    private final byte[] mScanRecord;

    public BleDevice(BluetoothDevice device, byte[] scanRecord) {
        mDevice = device;
        mScanRecord = scanRecord;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public String getMac() {
        return mDevice.getAddress();
    }

    public String getName() {
        return mDevice.getName();
    }

    /** The advertisement, or null for a device connected by address without a scan. */
    public byte[] getScanRecord() {
        return mScanRecord;
    }
}
