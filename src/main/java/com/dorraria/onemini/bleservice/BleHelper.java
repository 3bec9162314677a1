/*
 * Wraps the FastBle BleManager singleton in one app-wide helper that finds the device, connects to
 * it and exchanges hex data with it. startScanDevice needs a classic Bluetooth device that is
 * already connected, as reported by BleReceiver. It then either connects straight to the BLE
 * address stored for that classic address in BLeModel, or scans, matches advertisements by name
 * and embedded classic address, stores the pair and connects after a short delay. The GATT
 * callback updates the shared connectionState, reports it to registered listeners on the main
 * thread, subscribes to notifications and schedules the MAC and version requests.
 */
package com.dorraria.onemini.bleservice;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.dorraria.onemini.BleConfig;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.bleservice.bean.BleDeviceBean;
import com.dorraria.onemini.common.PlayVoiceUtil;
import com.dorraria.onemini.protocol.BleDataEvent;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.CodeUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.SystemUtil;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ble封装类
 */

public class BleHelper {
    private static final String TAG = "BleHelper";
    public static final String RECOGNITION_NAME = "one_mini";
    private static final String RECOGNITION_DATA = "4353e5a2fe";
    static final String FIRMWARE_VERSION = "0E0E";//固件版本号标志
    static final String FIRMWARE_VERSION_TWO = "0e0e";
    static final String START_POWER = "0b0b";//开机包头
    static final String IS_PSW = "111101";//用户存在包头（用户存在的固件版本）
    static final String START_MAC = "09";//蓝牙地址
    /**
     * This is the helper's own state, not the system link. Both connect overloads do nothing while
     * it is DEVICE_CONNECTING, DEVICE_CONNECTED or SERVICE_CONNECTED, and startScanDevice goes on
     * only from NONE.
     */
    private BleConnectionCallback.ConnectionState connectionState = BleConnectionCallback.ConnectionState.NONE;
    /*扫描到的设备*/
    private List<BleDevice> mScanResultList;
    /*当前连接的设备*/
    private BleDevice mBleDevice;
    /**
     * Listeners for state changes and failure codes. Registration refuses null and duplicates, and
     * the list is iterated only on the main thread.
     */
    private List<BleConnectionCallback> connectionCallbacks;

    private Context context;
    /**
     * Static, holds the MAC of the connected BLE device. It is cleared to empty on connect failure
     * and on every disconnect.
     */
    private static String deviceAddress = "";

    /**
     * Holds the pending timers (delayed connect, notify setup, command sends, voice prompt,
     * classic-connection poll) so dispose can cancel them with one clear call.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * search sets it and startScanDevice forces it to true. When false, an automatic scan that
     * finds the device only stores the address pair and returns to NONE, and SCANNING is not
     * broadcast.
     */
    private boolean isToConnect = true;

    private BLeModel bLeModel;

    /*连接状态回调*/
    private BleGattCallback mBleGattCallback = new BleGattCallback() {
        @Override
        public void onStartConnect() {
            LogUtils.i(TAG, "onStartConnect");
            // Marks the connection as in progress, so repeated connect calls are ignored until
            // success or failure arrives.
            connectionState = BleConnectionCallback.ConnectionState.DEVICE_CONNECTING;
            schedulerCallbackConnectStatus(BleConnectionCallback.ConnectionState.DEVICE_CONNECTING);
        }

        @Override
        public void onConnectFail(BleDevice bleDevice, BleException exception) {
            LogUtils.i(TAG, "onConnectFail**" + exception.toString());
            connectionState = BleConnectionCallback.ConnectionState.NONE;
            // Failures reach listeners through onFail with code 100001 rather than as a state. All
            // manager connections are then torn down and the address is cleared.
            schedulerCallbackConnectStatus(100001);
            deviceAddress = "";
            BleManager.getInstance().disconnectAllDevice();
        }

        @Override
        public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
            // The state is set first, and mBleDevice is stored before deviceAddress and initNotify
            // read it. The timers give a fixed order: notify subscription after 1 s, MAC request
            // after 2 s, version request after 3 s, so replies can come back through the
            // notification.
            connectionState = BleConnectionCallback.ConnectionState.SERVICE_CONNECTED;
            schedulerCallbackConnectStatus(BleConnectionCallback.ConnectionState.SERVICE_CONNECTED);
            mBleDevice = bleDevice;
            deviceAddress = mBleDevice.getDevice().getAddress();
            initNotify(mBleDevice);
            playSucVoice();
            LogUtils.i(TAG, "onConnectSuccess");
            RxBus.getDefault().post(new RxEvent<>(1, RxEventId.REFRESH_BLE_LIST));
            MiniUtil.clearUser();
            saveBluethoothId();
        }

        @Override
        public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
            LogUtils.i(TAG, "onDisConnected**status==" + status + "isActiveDisConnected==" + isActiveDisConnected);
            // Runs on every disconnect, active or passive.
            bLeModel.resetMachine();
            if (!isActiveDisConnected) {
                // For a passive drop with status 8, the adapter is reset and then polled:
                // intervalRange(1, 10, 10, 2 s) ticks at 10, 12, … 28 s. The first tick with
                // Bluetooth enabled starts one startScanDevice(null) through take(1). If it is
                // never enabled in those ten ticks, nothing is retried.
                if (status == 8) {
                    forceResetBle();//重置蓝牙
                    Observable.intervalRange(1, 10, 10, 2, TimeUnit.SECONDS)
                            .filter(aLong -> BleManager.getInstance().isBlueEnable())
                            .take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> startScanDevice(null));
                }
                // Every passive disconnect posts BLE_ERROR, whatever the status.
                RxBus.getDefault().post(new RxEvent<>(1, RxEventId.BLE_ERROR));
            }
            // Both active and passive disconnects end here: address cleared, state NONE, listeners
            // told, lists refreshed.
            deviceAddress = "";
            connectionState = BleConnectionCallback.ConnectionState.NONE;
            schedulerCallbackConnectStatus(BleConnectionCallback.ConnectionState.NONE);
            RxBus.getDefault().post(new RxEvent<>(1, RxEventId.REFRESH_BLE_LIST));

        }
    };

    public void saveBluethoothId() {
        /*延时发送获取蓝牙地址指令和固件版本号指令*/
        LogUtils.i(TAG, "发送获取蓝牙地址指令和固件版本号指令");
        // Runs on the main thread 2 s after the call. Both sends are kept in compositeDisposable,
        // so dispose cancels them if they are still pending.
        Disposable subscribe = Observable.timer(2, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> bLeModel.sendGetBlueMac());
        compositeDisposable.add(subscribe);
        subscribe = Observable.timer(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> bLeModel.sendGetVersionNumber());
        compositeDisposable.add(subscribe);
    }

    public BleDevice getmBleDevice() {
        return mBleDevice;
    }

    private void schedulerCallbackConnectStatus(BleConnectionCallback.ConnectionState connectionState) {
        // The empty Observable completes at once, and observeOn moves that completion to the main
        // thread. Listeners therefore always run there, even when called from GATT or timer
        // threads. The parameter shadows the field, so the value passed at call time is the one
        // delivered, even if the field changes first.
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        for (BleConnectionCallback bleConnectionCallback :
                                connectionCallbacks) {
                            if (bleConnectionCallback != null) {
                                bleConnectionCallback.onConnectionStateChange(connectionState);
                            }
                        }
                    }
                })
                .subscribe();
    }

    private void schedulerCallbackConnectStatus(int error) {
        // Same main-thread route for failure codes. The codes sent here are 100001 on connect
        // failure and 100002 when no classic device is connected.
        Observable.empty()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    for (BleConnectionCallback bleConnectionCallback :
                            connectionCallbacks) {
                        if (bleConnectionCallback != null) {
                            bleConnectionCallback.onFail(error);
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Holder idiom: bleHelper is built on the first getInstance call, and JVM class initialisation
     * makes that creation happen once.
     */
    public static class SingleHolder {
        private static BleHelper bleHelper = new BleHelper();
    }

    public static BleHelper getInstance() {
        return SingleHolder.bleHelper;
    }

    private BleHelper() {
        // Uses the application context. On devices without BLE a toast is shown and reset is
        // skipped.
        if (!init(OneApplication.mApplication)) {
            ToastUtil.showMessage("当前设备不支持蓝牙功能");
        }
    }

    private boolean init(Context context) {
        this.context = context;
        bLeModel = BLeModel.getInstance();
        // The list and container are created before the support check, so they exist even when
        // init returns false.
        connectionCallbacks = new ArrayList<>();
        compositeDisposable = new CompositeDisposable();
        if (!BleManager.getInstance().isSupportBle()) {
            return false;
        }
        reset();
        return true;
    }

    public void reset() {
        // One reconnect retry after 5000 ms, writes split into 20-byte packets, a 20 s connect
        // timeout and a 5 s operation timeout. The scan rule is applied last.
        BleManager.getInstance()
                .enableLog(true)
                .setReConnectCount(1, 5000)
                .setSplitWriteNum(20)
                .setConnectOverTime(20000)
                .setOperateTimeout(5000);
        setScanRule();
    }

    //设置扫描规则
    private void setScanRule() {
        LogUtils.e("我开始配置服务了");
        // The manager's filter uses fuzzy name matching on RECOGNITION_NAME. itMatch later
        // requires the exact name from the scan record. After 20 s the scan ends and
        // onScanFinished runs.
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setDeviceName(true, RECOGNITION_NAME)
                .setAutoConnect(false)      // 连接时的autoConnect参数
                .setScanTimeOut(20000)              // 扫描超时时间
                .build();
        BleManager.getInstance().initScanRule(scanRuleConfig);
    }

    //内部断开连接
    private synchronized void disconnect() {
        LogUtils.e(TAG, "执行disconnect");
        // Acts only once a device has been connected here. It drops every device and destroys the
        // manager, not just the current one.
        if (mBleDevice != null) {
            BleManager.getInstance().disconnectAllDevice();
            BleManager.getInstance().destroy();
        }
    }

    /**
     * 调用此方法主动断开蓝牙
     */
    public void disconnectCurrent() {
        disconnect();
        // The state is reset here so that startScanDevice, which goes on only from NONE, can run
        // again at once.
        connectionState = BleConnectionCallback.ConnectionState.NONE;
        schedulerCallbackConnectStatus(BleConnectionCallback.ConnectionState.NONE);
        LogUtils.e("主动断开连接");

    }

    /**
     * 连接设备
     */
    public boolean connect(String macAddr) {
        // Returns true both when a connection is already busy and when one is started. The real
        // outcome reaches listeners only through mBleGattCallback.
        if (connectionState == BleConnectionCallback.ConnectionState.DEVICE_CONNECTING ||
                connectionState == BleConnectionCallback.ConnectionState.DEVICE_CONNECTED ||
                connectionState == BleConnectionCallback.ConnectionState.SERVICE_CONNECTED//已连接或正在连接，则不再连接
                ) {
            return true;
        }
        BleManager.getInstance().connect(macAddr, mBleGattCallback);
        return true;
    }

    //延迟500毫秒再连接扫描到的设备
    private void connect(BleDevice bleDevice) {
        // Fires 500 ms later on the main thread. The state is checked again at that moment, so a
        // connection started in the meantime wins and this one is dropped.
        Disposable disposable = Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (connectionState == BleConnectionCallback.ConnectionState.DEVICE_CONNECTING ||
                                connectionState == BleConnectionCallback.ConnectionState.DEVICE_CONNECTED ||
                                connectionState == BleConnectionCallback.ConnectionState.SERVICE_CONNECTED//已连接或正在连接，则不再连接
                                ) {
                            return;
                        }
                        LogUtils.i("开始连接Ble：" + bleDevice.getMac());
                        BleManager.getInstance().connect(bleDevice, mBleGattCallback);
                    }
                });
        compositeDisposable.add(disposable);
    }

    //通过BLE向硬件发送数据
    public boolean sendByBLE(String data) {
        // Returns false when nothing is connected or no device is stored. True only means the
        // write was queued, since the callbacks just log.
        if (!BleManager.getInstance().isConnected(mBleDevice)) {
            return false;
        }
        // data is a hex string. Because the manager splits at 20 bytes, a 25-byte command goes out
        // as 20 then 5, and onWriteSuccess logs each packet.
        byte[] value = CodeUtil.hexStringToBytes(data);
        if (mBleDevice == null) {
            return false;
        }
        BleManager.getInstance().write(
                mBleDevice,
                BleConfig.SERVICE_UUID.toString(),
                BleConfig.CHARACTERISTIC_WRITE_UUID.toString(),
                value,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        LogUtils.i(TAG, "写入成功**" + CodeUtil.bytesToString(justWrite));
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        LogUtils.i(TAG, "写入失败");
                    }
                });
        return true;
    }

    /**
     * 获取当前蓝牙连接状态
     * 这里指获取内部连接状态，不是硬件与系统蓝牙连接
     */
    public BleConnectionCallback.ConnectionState getConnectionState() {
        return this.connectionState;
    }

    /**
     * 获取设备蓝牙地址
     */
    public String getCurrentDeviceAddress() {
        return deviceAddress;
    }

    /**
     * 注册连接接口
     */
    public void registerConnectStateCallback(BleConnectionCallback connectionCallback) {
        // Null or already-registered listeners are ignored, so each listener is called once per
        // event.
        if (connectionCallback != null && !connectionCallbacks.contains(connectionCallback)) {
            connectionCallbacks.add(connectionCallback);
        }
    }

    /*搜索设备，不一定会自动连接，看isToConnect*/
    public void search(ScanBleDeviceResult scanBleDeviceResult, boolean isToConnect) {
        // Two modes. With a scanBleDeviceResult (manual list), the whole result is handed over
        // when the scan ends. With null (automatic), the state moves to SCANNING, the scan stops
        // at the first match, and the match is connected.
        this.isToConnect = isToConnect;
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                LogUtils.i(TAG, "onScanStarted**" + success);
                if (scanBleDeviceResult == null) {
                    connectionState = BleConnectionCallback.ConnectionState.SCANNING;
                    if (BleHelper.this.isToConnect) {
                        schedulerCallbackConnectStatus(BleConnectionCallback.ConnectionState.SCANNING);
                    }
                }
            }

            @Override
            public void onScanning(BleDevice result) {
                LogUtils.i(TAG, "onScanning:" + result.getName());
                // Every advertised device is posted for list pages, in both modes.
                RxBus.getDefault().post(new RxEvent<>(result, RxEventId.REFRESH_BLE_ONE));
                // Cancelling the scan ends it early, and onScanFinished then picks the match out
                // of the devices seen so far.
                if (scanBleDeviceResult == null && itMatch(result)) {
                    //匹配到目标设备后停止扫描
                    stopScanDevice();
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                LogUtils.i(TAG, "onScanFinished");
                // Kept for getmScanResultList and replaced by each finished scan.
                mScanResultList = scanResultList;
                RxBus.getDefault().post(new RxEvent<>(1, RxEventId.REFRESH_BLE_LIST));
                /*如果是手动搜索*/
                if (scanBleDeviceResult != null) {
                    scanBleDeviceResult.onScanResults(scanResultList);
                    return;
                }
                /*如果自动连接*/
                for (BleDevice result : scanResultList) {
                    if (itMatch(result)) {
                        saveCurrentConnectedBthAddress(result);
                        LogUtils.i(TAG, "搜索完成，是否连接：" + BleHelper.this.isToConnect);
                        if (BleHelper.this.isToConnect) {//如果要连接
                            if (!BleManager.getInstance().isConnected(result)) {
                                connect(result);
                            }
                        } else {
                            connectionState = BleConnectionCallback.ConnectionState.NONE;
                        }
                        return;
                    }
                }
                //未发现匹配的设备
                LogUtils.i(TAG, "重新扫描");
                // No match leads to a fresh startScanDevice(null). That checks the classic
                // connection again and may direct-connect or scan again, so rounds repeat while a
                // classic device stays connected, each limited by the 20 s scan timeout.
                connectionState = BleConnectionCallback.ConnectionState.NONE;
                startScanDevice(null);
            }
        });
    }

    //通过经典蓝牙地址找到对应的ble地址，进而连接ble
    public void startScanDevice(ScanBleDeviceResult scanBleDeviceResult) {
        LogUtils.i(TAG, "startScanDevice");
        // Without location enabled no scan starts. The settings screen is opened from the
        // application context, which is why FLAG_ACTIVITY_NEW_TASK is added.
        if (!SystemUtil.isOPen(OneApplication.getAppContext())) {
            ToastUtil.showMessage(OneApplication.getAppContext().getString(R.string.open_location));
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OneApplication.getAppContext().startActivity(intent);
            return;
        }
        /*当前连接的经典蓝牙地址*/
        if (BleReceiver.currentConnectedBth == null) {
            // When BleReceiver.isPare is set, the classic link is polled at 0, 1, 2, 3 and 4 s.
            // The first tick that finds it restarts this method. If none does, defaultIfEmpty
            // yields -1, which reports 100002 and NONE. When isPare is not set, 100002 is reported
            // at once.
            if (BleReceiver.isPare) {// 发现经典蓝牙未连接上，就等待，有可能连接会晚点
                LogUtils.i(TAG, "发现经典蓝牙未连接上，就等待并监控5s是否连接上");
                Disposable disposable = Observable.intervalRange(1, 5, 0, 1000, TimeUnit.MILLISECONDS)
                        .filter(new Predicate<Long>() {
                            @Override
                            public boolean test(Long aLong) throws Exception {
                                return BleReceiver.currentConnectedBth != null;
                            }
                        })
                        .take(1)
                        .defaultIfEmpty(-1l)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) throws Exception {
                                if (aLong == -1l) {
                                    connectionState = BleConnectionCallback.ConnectionState.NONE;
                                    schedulerCallbackConnectStatus(100002);
                                } else {
                                    startScanDevice(scanBleDeviceResult);
                                }
                            }
                        });
                compositeDisposable.add(disposable);

            } else {
                connectionState = BleConnectionCallback.ConnectionState.NONE;
                schedulerCallbackConnectStatus(100002);
            }
            return;
        }
        LogUtils.i("当前连接到的经典蓝牙：" + BleReceiver.currentConnectedBth.getAddress());
        // Forced to true, so a previous search(…, false) does not stop this run from connecting.
        this.isToConnect = true;
        if (connectionState != BleConnectionCallback.ConnectionState.NONE) {//如果不是空闲状态则无需再判断
            LogUtils.i("不在空闲直接return");
            return;
        }
        // Colons are stripped, so "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", the same form
        // saveCurrentConnectedBthAddress stores.
        String bleAddress = getBleAddressByClassics(BleReceiver.currentConnectedBth.getAddress().replaceAll(":", ""));
        //本地相应的ble蓝牙地址为空，或是传入了scanBleDeviceResult非空，则开始执行扫描操作：传入的scanBleDeviceResult非空，表示从扫描列表页点进来的搜索操作
        if (scanBleDeviceResult != null || TextUtils.isEmpty(bleAddress)) {
            LogUtils.i(TAG, "手动开始搜索");
            search(scanBleDeviceResult, true);
            return;
        }
        LogUtils.i("直连=================  " + bleAddress);
        // 直连
        connect(bleAddress);
    }

    private void scanForConnect() {
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {

            }

            @Override
            public void onScanning(BleDevice result) {

            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {

            }
        });
    }

    /*保存当前经典蓝牙地址与对应的ble地址*/
    private void saveCurrentConnectedBthAddress(final BleDevice result) {
        // Stores the colon-free classic address together with the BLE MAC and device name, the
        // pair that getBleAddressByClassics later looks up.
        String classicsAddress = BleReceiver.currentConnectedBth.getAddress().replaceAll(":", "");
        BLeModel.getInstance().saveBLeAddress(classicsAddress, result.getDevice().getAddress(), result.getDevice().getName());
    }

    /**
     * 通过经典蓝牙地址，找到对应的ble地址
     */
    private String getBleAddressByClassics(String classicsAddress) {
        // Linear search returning the first bean whose classic address matches, or null when none
        // does. equals is called on the argument, so a null field in a bean does not throw.
        List<BleDeviceBean> bleAddressList = BLeModel.getInstance().getBleAddressList();
        for (BleDeviceBean bleDeviceBean :
                bleAddressList) {
            if (classicsAddress.equals(bleDeviceBean.getClassicsAddress())) {
                return bleDeviceBean.getAddress();
            }
        }
        return null;
    }

    /*判断是否符合本项目的设备*/
    private boolean itMatch(BleDevice result) {
        // Name and classic address are parsed from the raw advertisement by MiniUtil, and both
        // must be present. A device matches only with the exact name and an embedded address equal
        // to the colon-free address of the connected classic device.
        byte[] scanRecord = result.getScanRecord();
        String name = MiniUtil.getScanRecordName(scanRecord);
        LogUtils.i("解析到的名字：" + name);
        String bthAddress = MiniUtil.getClassicsBtnAddress(scanRecord);
        LogUtils.i("解析到的地址：" + bthAddress);
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(bthAddress)) {
            return false;
        }
        return RECOGNITION_NAME.equals(name)
                && (BleReceiver.currentConnectedBth.getAddress().replaceAll(":", "")).equals(bthAddress);
    }

    /**
     * 初始化通知
     */
    private void initNotify(final BleDevice bleDevice) {
        // Subscribes 1 s after connecting, and accept runs on the main thread.
        Disposable disposable = Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        BleManager.getInstance().notify(
                                bleDevice,
                                BleConfig.SERVICE_UUID.toString(),
                                BleConfig.CHARACTERISTIC_READ_UUID.toString(),
                                new BleNotifyCallback() {

                                    @Override
                                    public void onNotifySuccess() {
                                        LogUtils.i(TAG, "onNotifySuccess");
                                    }

                                    @Override
                                    public void onNotifyFailure(BleException exception) {
                                        LogUtils.i(TAG, "onNotifyFailure" + exception.toString());

                                    }

                                    @Override
                                    public void onCharacteristicChanged(byte[] data) {
                                        LogUtils.i(TAG, "收到设备发出的数据");
                                        // Each notification goes to BLeModel first and is then
                                        // posted on RxBus with event id 4368 as a BleDataEvent
                                        // with an empty string. The log shows it as lowercase hex,
                                        // so bytes 0x0B 0x0B print as "0b0b".
                                        bLeModel.dispatchPage(data);
                                        RxBus.getDefault().post(new RxEvent<>(new BleDataEvent("", data), 4368));
                                        StringBuilder stringBuilder = new StringBuilder(data.length);
                                        for (byte byteChar : data)
                                            stringBuilder.append(String.format("%02x", byteChar));
                                        LogUtils.i(TAG, "收到设备发出来的通知数据：" + stringBuilder.toString());
                                    }
                                });
                    }
                });
        compositeDisposable.add(disposable);
    }

    private void playSucVoice() {
        AudioManager audioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // When SCO audio is on, the prompt plays right away. Otherwise it is delayed 3 s and the
        // timer is kept in compositeDisposable.
        if (audioManager.isBluetoothScoOn()) {
            doPlay();
        } else {
            Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(aLong1 -> {
                        doPlay();
                    });
            compositeDisposable.add(disposable);
        }
    }

    private void doPlay() {
        MiniUtil.playVoicePrompt(PlayVoiceUtil.getConnectionSucResourcesId());
    }

    public void forceResetBle() {
        try {
            // Looks up a public no-argument factoryReset on the adapter's runtime class by
            // reflection and invokes it. Lookup, access and invocation failures are printed and
            // not rethrown.
            Method method = BleManager.getInstance().getBluetoothAdapter().getClass().getMethod("factoryReset");
            method.invoke(BleManager.getInstance().getBluetoothAdapter());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public void stopScanDevice() {
        try {
            // Any exception from cancelling is printed and not rethrown.
            BleManager.getInstance().cancelScan();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startBel(OnBleOpenCallback onBleOpenCallback) {
        if (BleManager.getInstance().isSupportBle()) {
            // Asks the system to enable Bluetooth when it is off, but calls onBleOpened at once
            // without waiting for the adapter. The callback must be non-null in both branches.
            if (!BleManager.getInstance().isBlueEnable()) {
                BleManager.getInstance().enableBluetooth();
            }
            onBleOpenCallback.onBleOpened();
        } else {
            onBleOpenCallback.onBleOpenFailed();
            ToastUtil.showMessage("当前设备不支持蓝牙");
        }
    }

    /**
     * 释放资源并断开所有设备
     */
    public void dispose() {
        // clear cancels pending timers but keeps the container usable for later additions. The
        // manager is then disconnected and destroyed.
        compositeDisposable.clear();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
    }

    /**
     * 供搜索列表页直接使用
     */
    public List<BleDevice> getmScanResultList() {
        // Null until the first scan finishes, and afterwards the list from the most recent scan.
        return mScanResultList;
    }
}
