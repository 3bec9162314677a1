/*
 * Callback for listeners of BLE connection progress: each move between ConnectionState values is
 * reported, and service failures arrive as an integer error code.
 */
package com.dorraria.onemini.bleservice;

public interface BleConnectionCallback {

    enum ConnectionState {
        SCANNING, DEVICE_CONNECTING, DEVICE_CONNECTED, NONE, SERVICE_CONNECTED
    }

    /**
     * 蓝牙连接状态变化
     *
     * @param state
     */
    void onConnectionStateChange(ConnectionState state);

    /**
     * 蓝牙连接服务异常
     *
     * @param errCode
     */
    void onFail(int errCode);
}
