/*
 * Connects and disconnects the Bluetooth A2DP audio link to a device chosen by name, using hidden
 * BluetoothA2dp methods called by reflection. One shared instance keeps the adapter, the A2DP
 * profile proxy and the matched device between calls, so getA2dp must receive a proxy before
 * setPriority, getPriority or disConnectA2dp can do anything. getA2dp asks the adapter for the
 * profile proxy and picks the device from its connected list. After a short delay it raises that
 * device's priority, calls connect and reports the result through a callback.
 */
package com.dorraria.onemini.utils;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import io.reactivex.Observable;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class A2dpUtil {
    public static final String TAG = "A2dpUtil";
    private BluetoothAdapter mBtAdapter;
    /**
     * Set only when the system delivers the A2DP proxy; while it is null, setPriority and
     * getPriority return without calling into it.
     */
    private BluetoothA2dp mA2dp;
    /**
     * The device picked by name in getA2dp. disConnectA2dp does nothing until it is set, and
     * nothing here clears it afterwards.
     */
    private BluetoothDevice mDevice;

    private A2dpUtil() {
    }


    /**
     * The instance is created when getInstance first touches this holder class, and JVM class
     * initialisation makes that happen only once, even across threads.
     */
    private static class A2dpUtilHolder {
        private static final A2dpUtil MT_MANAGER_INSTANCE = new A2dpUtil();
    }

    public static A2dpUtil getInstance() {
        return A2dpUtilHolder.MT_MANAGER_INSTANCE;
    }

    /**
     * Description：连接蓝牙a2dp
     *
     * @param context            上下文
     * @param connectStateListen 连接状态监听器
     */
    public void getA2dp(Context context, final ConnectStateListen connectStateListen) {
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // With Bluetooth off, the callback gets false at once and no proxy is requested.
        if (!mBtAdapter.isEnabled()) {
            connectStateListen.isConnect(false);
            return;
        }
        MiniUtil.stopSco();
        mBtAdapter.getProfileProxy(context, new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.A2DP) {
                    mA2dp = (BluetoothA2dp) proxy;
                    List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
                    for (final BluetoothDevice device : mDevices) {
                        // Matches either of two fixed names, ignoring case, and uses only the
                        // first matching connected device.
                        if ("ONE Mini".equalsIgnoreCase(device.getName()) || "one_mini".equalsIgnoreCase(device.getName())) {
                            mDevice = device;
                            // The connect attempt runs 400 ms later on an RxJava timer, so the
                            // listener is then called from that scheduler's thread, not from the
                            // Bluetooth callback thread.
                            Observable.timer(400, TimeUnit.MILLISECONDS)
                                    .subscribe(aLong -> connectA2dp(device, connectStateListen::isConnect));
                            return;
                        }
                    }
                    // With no matching device, the proxy is released and the caller gets false.
                    closeProfileProxy();
                    connectStateListen.isConnect(false);
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        }, BluetoothProfile.A2DP);
    }

    /**
     * Description：连接a2dp
     */
    private void connectA2dp(BluetoothDevice device, final ConnectA2dpListen listen) {
        // Priority 100 is set before connecting, and disConnectA2dp sets it back to 0.
        setPriority(device, 100);
        //连接
        try {
            Method connect = BluetoothA2dp.class.getMethod("connect", BluetoothDevice.class);
            // The boolean from the reflective call goes straight to the listener, and any
            // reflection or invocation failure reports false instead.
            listen.connect((boolean) connect.invoke(mA2dp, device));
        } catch (Exception e) {
            e.printStackTrace();
            listen.connect(false);
        }
        LogUtils.i(TAG, "connectA2dp" + mA2dp.isA2dpPlaying(device));
    }


    /**
     * Description：设置优先级
     *
     * @param device   设备
     * @param priority 优先级
     */
    public void setPriority(BluetoothDevice device, int priority) {
        if (mA2dp == null) return;
        try {
            Method connect = BluetoothA2dp.class.getMethod("setPriority", BluetoothDevice.class, int.class);
            // Failures are swallowed, so a caller cannot tell whether the priority changed.
            connect.invoke(mA2dp, device, priority);
        } catch (Exception e) {
        }
    }

    /**
     * Description：获取优先级
     *
     * @param device 设备
     * @return 优先级，失败返回0
     */
    public int getPriority(BluetoothDevice device) {
        // 0 is also what a missing proxy or a failed call returns, so it cannot be told apart from
        // a real priority of 0.
        int priority = 0;
        if (mA2dp == null) return priority;
        try {
            Method connect = BluetoothA2dp.class.getMethod("getPriority", BluetoothDevice.class);
            priority = (int) connect.invoke(mA2dp, device);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return priority;
    }


    public void disConnectA2dp() {
        if (mDevice == null) return;
        // Priority drops to 0 before disconnecting, reversing the 100 set in connectA2dp.
        setPriority(mDevice, 0);
        try {
            //断开
            Method disconnect = BluetoothA2dp.class.getMethod("disconnect", BluetoothDevice.class);
            disconnect.invoke(mA2dp, mDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭ProfileProxy
     */
    public void closeProfileProxy() {
        // Both the adapter and the proxy must exist, so calling this before getA2dp has received a
        // proxy does nothing.
        if (null != mBtAdapter && null != mA2dp)
            mBtAdapter.closeProfileProxy(BluetoothProfile.A2DP, mA2dp);
    }

    public interface ConnectStateListen {
        void isConnect(boolean isConnect);
    }

    public interface ConnectA2dpListen {
        void connect(boolean isConnect);
    }
}
