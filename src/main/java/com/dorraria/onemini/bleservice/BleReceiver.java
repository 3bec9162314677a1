/*
 * Listens for system Bluetooth broadcasts and keeps two public static fields that track whether a
 * device with one of two fixed names is linked at the ACL level. When such a device connects, it
 * records the device, starts a BleHelper search and posts the address on RxBus. When the device
 * disconnects, it clears that state and posts an empty string under the same event id. When the
 * adapter turns off, it clears the state and disposes BleHelper, and it posts the new adapter
 * state for every state change.
 */
package com.dorraria.onemini.bleservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.LogUtils;

/**
 * 经典蓝牙广播监听的广播接收者，用于检测拔出（断开连接取消配对），还有连接成功（开启配对）
 */
public class BleReceiver extends BroadcastReceiver {

    /**
     * Holds the last matching device that connected. It stays null for addresses starting with
     * "C0:00", because that case returns before the assignment.
     */
    public static BluetoothDevice currentConnectedBth = null;//当前已配对的经典蓝牙
    /**
     * Set to true on any matching connect, including "C0:00" addresses that return early, so it
     * can be true while currentConnectedBth is still null.
     */
    public static boolean isPare = false;//当前是否被配对了，，false为无配对设备

    @Override
    public void onReceive(Context ctx, Intent intent) {
        // The device extra is read for every action, but adapter state broadcasts may carry none,
        // which is why the state log line checks for null.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {//配对(开启)
            // Names are compared ignoring case, so "ONE_MINI" or "one mini" also match.
            if ("one_mini".equalsIgnoreCase(device.getName()) || "ONE Mini".equalsIgnoreCase(device.getName())) {
                isPare = true;
                if (device.getAddress().startsWith("C0:00")) {
                    return;
                }
                currentConnectedBth = device;
                LogUtils.i("BleHelper", "蓝牙配对成功，开始搜索");
                // The search starts only after the classic link is up and the "C0:00" filter has
                // passed.
                BleHelper.getInstance().search(null, false);
                LogUtils.i("BleReceiver", "one mini经典蓝牙连接成功广播，设备地址：" + device.getAddress());
                // The device address is the payload here, while the disconnect branch posts an
                // empty string under the same id, so subscribers tell connect from disconnect by
                // the payload.
                RxBus.getDefault().post(new RxEvent(device.getAddress(), 4390));
            }
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {//配对取消(关闭)
            if ("one_mini".equalsIgnoreCase(device.getName()) || "ONE Mini".equalsIgnoreCase(device.getName())){
                // Same prefix filter as the connect branch, so such a device leaves isPare and
                // currentConnectedBth untouched when it disconnects.
                if (device.getAddress().startsWith("C0:00")){
                    return;
                }
                currentConnectedBth = null;
                isPare = false;
                LogUtils.i("BleReceiver", "one mini经典蓝牙断开连接（取消配对）广播，设备地址：" + device.getAddress());
                RxBus.getDefault().post(new RxEvent("", 4390));
            }
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing state extra defaults to STATE_OFF, so it is handled as off and releases
            // the connection state.
            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            LogUtils.i("经典蓝牙：" + (device != null ? device.getName() : "null") + "  action:" + action + "  state：" + blueState);
            if (blueState == BluetoothAdapter.STATE_OFF) {
                //关闭经典蓝牙，即释放连接
                currentConnectedBth = null;
                isPare = false;
                // Only a full STATE_OFF releases BleHelper; the intermediate turning-on and
                // turning-off states do not.
                BleHelper.getInstance().dispose();
            }
            // Posted for every adapter state, including STATE_TURNING_ON and STATE_TURNING_OFF,
            // not only on or off.
            RxBus.getDefault().post(new RxEvent(blueState, RxEventId.BLUETOOTH_OFF_ON));
        }
    }
}
