/*
 * Callback that delivers the list of BLE devices a scan found.
 */
package com.dorraria.onemini.bleservice;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public interface ScanBleDeviceResult {

    public void onScanResults(List<BleDevice> devices);
}
