/*
 * Links the BLE device and the app: it keeps a most-recent-first list of known devices in
 * SharedPreferences, sends command strings to the device through BleHelper on the main thread, and
 * routes incoming packets. The rigisterBleReceiver overloads subscribe to BleDataEvent on RxBus
 * for an active screen, while dispatchPage handles packets when no mode is active. The shared
 * MACHINE_STATUS field gates both paths: 0 is idle, and the machine-translation, recording and
 * human-translation receivers set 1, 2 and 3 on their start code, so packets for another mode are
 * ignored until it returns to 0. MAC, battery and firmware packets are handled first, whatever the
 * status.
 */
package com.dorraria.onemini.bleservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.bleservice.bean.BleDeviceBean;
import com.dorraria.onemini.common.PlayVoiceUtil;
import com.dorraria.onemini.im.utils.MediaChangeUtils;
import com.dorraria.onemini.manager.LanguageManager;
import com.dorraria.onemini.mtim.manager.MicrophoneStream;
import com.dorraria.onemini.protocol.BleDataEvent;
import com.dorraria.onemini.protocol.BleDataReceiver;
import com.dorraria.onemini.record.RecordingActivity;
import com.dorraria.onemini.record.SoundRecordingActivity;
import com.dorraria.onemini.rxbus.RxBus;
import com.dorraria.onemini.rxbus.RxEvent;
import com.dorraria.onemini.rxbus.RxEventDecoConsumer;
import com.dorraria.onemini.rxbus.RxEventId;
import com.dorraria.onemini.utils.CodeUtil;
import com.dorraria.onemini.utils.FileUtil;
import com.dorraria.onemini.utils.JsonUtils;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.dorraria.onemini.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BLeModel{
    private static final String TAG = "BLeModel";
    private final String BLE_ADDRESS_LIST_KEY = "ble_address_list_key";

    private final String NO_PASSWPRD="65535";
    /**
     * Holds the last receiver registered for each mode; the RxBus consumers read these fields when
     * an event arrives, not when they subscribed.
     */
    private BleDataReceiver.BleMachineTransReceiver mBleMachineTransReceiver;
    private BleDataReceiver.BlePersonTransReceiver mBlePersonTransReceiver;
    private BleDataReceiver.BleRecordReceiver mBleRecordReceiver;

    /**
     * Private so that the only instance is the one built by SingleHolder.
     */
    private BLeModel(Context context){
        mContext = context;
    }

    /**
     * Holder idiom: the JVM initialises this class, and so builds the instance, once and
     * thread-safely on the first getInstance call; OneApplication.mApplication must already be set
     * by then, because it becomes mContext.
     */
    public static class SingleHolder{
        private static BLeModel bleHelper = new BLeModel(OneApplication.mApplication);
    }

    public static  BLeModel getInstance(){
        return SingleHolder.bleHelper;
    }
    /**
     * Current mode shared by every receiver and by dispatchPage: 0 idle, 1 machine translation, 2
     * recording, 3 human translation, as set by the receivers below, which read and write it on
     * the main thread.
     */
    private int MACHINE_STATUS = 0;
    /**
     * 设置机翻暂停
     */
    public void resetMachine() {
        MACHINE_STATUS = 0;
    }

    /**
     * Stores any value without a range check; the code in this class tests only 0 to 3.
     */
    public void setMACHINE_STATUS(int status) {
        MACHINE_STATUS = status;
    }

    private Context mContext;
    /**
     * Moves the device to the front of the saved list, or adds it there, so entries stay unique by
     * address and ordered most recent first; for example, saving B into [A, B] yields [B, A]. The
     * whole list is rewritten as JSON with apply(), which writes to disk asynchronously.
     */
    public void saveBLeAddress(String strTitle,String strAddress,String strServiceID){
        List<BleDeviceBean> list = getBleAddressList();
        if(!isContain(list, strAddress)){
            list.add(0, new BleDeviceBean(strTitle, strAddress, strServiceID));

        }else{
            removeBleDevice(list,strAddress);
            list.add(0, new BleDeviceBean(strTitle, strAddress, strServiceID));
        }
        String content = JsonUtils.toJson(list);

        SharedPreferences sp = mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE);
        sp.edit().putString(BLE_ADDRESS_LIST_KEY,
                content).apply();


    }

    /**
     * Stops after the first match, which is enough because saveBLeAddress keeps each non-empty
     * address to a single entry.
     */
    private void removeBleDevice(List<BleDeviceBean> list,String strAddress) {
        Iterator ite = list.iterator();
        while (ite.hasNext()) {
            if (((BleDeviceBean)ite.next()).getAddress().equals(strAddress)) {
                ite.remove();
                break;
            }
        }


    }

    /**
     * 是否包含这个蓝牙地址
     * @param bleDeviceBeanList
     * @param strAddress
     * @return
     */
    private boolean isContain(List<BleDeviceBean> bleDeviceBeanList,String strAddress){
        // A null list or an empty address counts as absent, so in those cases saveBLeAddress adds
        // a new entry rather than replacing one.
        if(bleDeviceBeanList == null){
            return false;
        }
        if(TextUtils.isEmpty(strAddress)){
            return false;
        }
        for(int i=0;i<bleDeviceBeanList.size();i++){
            BleDeviceBean bleDeviceBean = bleDeviceBeanList.get(i);
            if(bleDeviceBean.getAddress().equals(strAddress)){

                return true;
            }
        }

        return false;
    }
    /**
     * Returns a new empty list when nothing is stored yet, which saveBLeAddress relies on when it
     * adds the first entry.
     */
    public List<BleDeviceBean> getBleAddressList(){
        SharedPreferences sp = mContext.getSharedPreferences("share_preference_name", Context.MODE_PRIVATE);
        String value = sp.getString(BLE_ADDRESS_LIST_KEY,
                "");
        List<BleDeviceBean> data ;
        if(TextUtils.isEmpty(value)){
            data = new ArrayList<>();
        }else{
            //解析json字符串的数组
            data = JsonUtils.fromJsonArray(BleDeviceBean.class,value);
        }
        return data;
    }

    /**
     * 根据ID判断数据中是否包含有了这个ID 的蓝牙
     */
    public boolean contain(String  blueToothId){
        //数组中是否包含这个蓝牙mac地址
        return isContain(getBleAddressList(), blueToothId);
    }

    /**
     * Observable.empty() completes at once, and observeOn moves that completion to the main
     * thread, so BleHelper.sendByBLE always runs on the main thread whichever thread calls here.
     */
    private void sendDataByBle(final String command){
        Observable.empty().observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        BleHelper.getInstance().sendByBLE(command);
                    }
                }).subscribe();
    }


    /**
     * 注册机翻
     */
    public Disposable rigisterBleReceiver(BleDataReceiver.BleMachineTransReceiver bleMachineTransStartReceiver){
        // There is one receiver field per mode, so a later registration redirects every
        // still-undisposed earlier subscription to the new receiver; callers must dispose the
        // returned Disposable to stop listening.
        LogUtils.i("注册机翻*************");

        mBleMachineTransReceiver = bleMachineTransStartReceiver;

       return RxBus.getDefault().getDecoFlowable(BleDataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<BleDataEvent>(RxEventId.EventId_BLE_DATA) {
                    @Override
                    public void onReceiveEvent(BleDataEvent rxEvent) {
                        super.onReceiveEvent(rxEvent);
                        // Packets are ignored unless a receiver is set and the app is in Bluetooth
                        // mode.
                        if(null!=mBleMachineTransReceiver&& MediaChangeUtils.isBluetootMode){
                            byte[] bytes= rxEvent.bytes;
                            // The command code is the first three bytes rendered as text by
                            // CodeUtil, and it is compared with strings such as 060600.
                            String iStrResult = CodeUtil.bytesToString(CodeUtil.subBytes(bytes, 0, 3));
                            LogUtils.i("机翻收到消息" +iStrResult);
                            // Acts only when idle or already in machine translation, so a
                            // recording or human translation in progress blocks these codes; both
                            // start codes set status 1, and 060603 returns it to 0 after notifying
                            // the end.
                            if(MACHINE_STATUS==1||MACHINE_STATUS == 0) {
                                switch (iStrResult) {
                                    case "060600":
                                        MACHINE_STATUS = 1;
                                        mBleMachineTransReceiver.machineTransRightStart();
                                        break;
                                    case "060601":
                                        MACHINE_STATUS = 1;
                                        mBleMachineTransReceiver.machineTransLeftStart();

                                        break;
                                    case "060603":
                                        mBleMachineTransReceiver.machineTransEnd();
                                        MACHINE_STATUS = 0;
                                        break;

                                }
                            }
                        }

                    }

                });


    }

    /**
     * 注册录音
     * @param bleRecordReceiver
     */
    public Disposable rigisterBleReceiver(BleDataReceiver.BleRecordReceiver bleRecordReceiver){

        // Unlike the other two overloads, this handler does not check
        // MediaChangeUtils.isBluetootMode.
        mBleRecordReceiver = bleRecordReceiver;
        LogUtils.i("注册录音*************");
       return RxBus.getDefault().getDecoFlowable(BleDataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<BleDataEvent>(RxEventId.EventId_BLE_DATA) {
                    @Override
                    public void onReceiveEvent(BleDataEvent rxEvent) {
                        super.onReceiveEvent(rxEvent);
                        byte[] bytes= rxEvent.bytes;
                        String iStrResult = CodeUtil.bytesToString(CodeUtil.subBytes(bytes, 0, 3));
                        LogUtils.i("录音收到消息" +iStrResult);
                        // The status gate comes before the receiver null check, so 070700 sets
                        // status 2 even with no receiver; 070701 notifies the end but leaves the
                        // status at 2 until resetMachine or setMACHINE_STATUS changes it.
                        if(MACHINE_STATUS==2 ||MACHINE_STATUS == 0) {
                            switch (iStrResult) {
                                case "070700":
                                    MACHINE_STATUS=2;
                                    LogUtils.i("MACHINE_STATUS_rigisterBleReceiver"+MACHINE_STATUS);
                                    if (null != mBleRecordReceiver) {
                                        mBleRecordReceiver.recordStart();
                                    }

                                    break;
                                case "070701":
                                    if (null != mBleRecordReceiver) {
                                        mBleRecordReceiver.recordEnd();
                                    }


                                    break;

                            }
                        }
                    }

                });




    }


    /**
     * 注册人工翻译
     * @param blePersonTransReceiver
     */
    public Disposable rigisterBleReceiver(BleDataReceiver.BlePersonTransReceiver blePersonTransReceiver){
        LogUtils.i("注册人工翻译*************");
        mBlePersonTransReceiver = blePersonTransReceiver;




        return RxBus.getDefault().getDecoFlowable(BleDataEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxEventDecoConsumer<BleDataEvent>(RxEventId.EventId_BLE_DATA) {
                    @Override
                    public void onReceiveEvent(BleDataEvent rxEvent) {
                        super.onReceiveEvent(rxEvent);
                        byte[] bytes= rxEvent.bytes;
                        String iStrResult = CodeUtil.bytesToString(CodeUtil.subBytes(bytes, 0, 3));
                        LogUtils.i("人工收到消息" +iStrResult);
                        // Requires a receiver and status 0 or 3; 050500 enters status 3, and
                        // 050501 returns to 0 before notifying the end.
                        if(null!=mBlePersonTransReceiver&&(MACHINE_STATUS==3||MACHINE_STATUS == 0)) {
                            switch (iStrResult) {
                                case "050500":
                                    MACHINE_STATUS = 3;
                                    mBlePersonTransReceiver.personTransStart();
                                    break;
                                case "050501":
                                    MACHINE_STATUS = 0;
                                    mBlePersonTransReceiver.personTransEnd();
                                    break;

                            }
                        }
                    }

                });


    }

    
    
    /**
     * Each of these send methods writes one fixed command code to the device through
     * sendDataByBle.
     */
    public void sendPersonTransStart(){
        sendDataByBle("050503");
    }
    public void sendPersonTransEnd(){
        sendDataByBle("050504");
    }
    public void sendMachineTransFail(){
        sendDataByBle("060602");
    }
    public void sendRecordEnd(){
        sendDataByBle("070702");
    }


    /**
     * 请求蓝牙Mac地址和硬件加密版本
     */
    public void sendGetBlueMac(){
        // Isaac's isMacOrPower stores the reply, which starts with 09.
        sendDataByBle("09090900000000");
    }

    /**
     * 发送播放提示音
     */

    public void sendPlayTipsVoice(String strPlayId){
        // Ids below 10 get a leading 0 to fill two characters, so 7 gives 0D0D07; larger ids go
        // through CodeUtil.algorismToHEXString with width 2, and a non-numeric id throws
        // NumberFormatException.
        if (Integer.valueOf(strPlayId)<10){
            sendDataByBle("0D0D0"+strPlayId);
        }else {
            sendDataByBle("0D0D"+ CodeUtil.algorismToHEXString(Integer.parseInt(strPlayId),2));

        }

    }
    /**
     * 告诉MTK要进入机翻模式
     */
    public void sendMtSatart(){
        sendDataByBle("060604");
    }
    /**
     * 获取电量
     */
    public void sendGetPower(){
        // The reply is parsed by the 0b0b branch of isMacOrPower.
        sendDataByBle("0b0b0b");
    }
    /**
     * 获取硬件版本号
     */
    public void sendGetVersionNumber(){
        // The reply is parsed by the 0E0E branch of isMacOrPower.
        sendDataByBle("0E0E0E");
    }

    /**
     * 查询设备是否含有密码
     */
    public void getDevicePassword(){
        sendDataByBle("111100");
    }

    public void sendDi(){
        sendDataByBle("0c0c00");
    }

    /**
     * 设备密码
     */
    public void setDevicePassword(String password){
        // The password is parsed as a decimal integer and converted by
        // CodeUtil.algorismToHEXString with width 4, between the 101000 prefix and a 0000 suffix;
        // non-numeric input throws NumberFormatException.
        sendDataByBle("101000"+CodeUtil.algorismToHEXString(Integer.parseInt(password),4)+"0000");
    }

    /**
     * Device info packets are consumed first, in any mode; every other packet is acted on only
     * while idle, where a start code pressed on the device becomes an app-level action instead of
     * reaching a receiver.
     */
    public void dispatchPage(byte[] bData) {
        if(isMacOrPower(bData)){
            return;
        }
        LogUtils.i(TAG,"MACHINE_STATUS"+MACHINE_STATUS);
        if(MACHINE_STATUS==0){
            String iStrResult = CodeUtil.bytesToString(CodeUtil.subBytes(bData, 0, 3));
            LogUtils.e("蓝牙连接状态为："+iStrResult);
            switch (iStrResult) {
                case "060600"://机翻 右
                case "060601": //机翻 左
                    // Outside Bluetooth mode a machine-translation start is dropped; inside it, an
                    // RxEvent with id 17 and payload 0 is posted for other components.
                    if (!MediaChangeUtils.isBluetootMode){
                        break;
                    }
                    RxBus.getDefault().post(new RxEvent(0, 17));

                    break;
                case "050500":
                    // A human-translation start is not accepted while idle: a prompt is played and
                    // the end command is sent back to the device.
                    playCallTrVoice();
                    sendPersonTransEnd();
                    break;
                case "070700":
                    // Outside Bluetooth mode the device is told at once to end recording.
                    if (!MediaChangeUtils.isBluetootMode){
                        sendRecordEnd();
                        break;
                    }

                    // Fetches user and cloud info first; on success, an Expired cloud state
                    // triggers MiniUtil.doDeleRecord with the expiration time, and recording then
                    // starts only if judgeSpace reports room.
                    MiniUtil.getUserAndCloudInfo(new MiniUtil.UserAndCloudInfoCallBack() {
                        @Override
                        public void suc(boolean valueAddedBussnessSuc) {
                            if (valueAddedBussnessSuc) {
                                UserInfoBean userInfoBean = OneApplication.getAppContext().getUserInfoBean();
                                if (userInfoBean != null && "Expired".equals(userInfoBean.getCloudState())) {
                                    MiniUtil.doDeleRecord(userInfoBean.getExpirationTime());
                                }
                            }
                            boolean judgeSpace = judgeSpace();
                            if (judgeSpace) {
                                return;
                            }
                            goRecord();
                        }
                    },false);

                    break;
                case "101001":
                   // Both codes post event id 4373 with a boolean, true for 101001 and false for
                   // 101002; the battery branch of isMacOrPower posts the same id with an int
                   // payload.
                   RxBus.getDefault().post(new RxEvent(true, 4373));
                    break;
                case "101002"://mtk注销
                    RxBus.getDefault().post(new RxEvent(false, 4373));
                    break;
                case "0a0a0a"://提示打开蓝牙
                    // The toast is moved onto the main thread with the same empty-Observable
                    // pattern that sendDataByBle uses.
                    Observable.empty().observeOn(AndroidSchedulers.mainThread())
                            .doOnComplete(new Action() {
                                @Override
                                public void run() throws Exception {
                                    ToastUtil.showMessage(mContext.getString(R.string.turn_on_bluetooth));
                                }
                            }).subscribe();
                    break;
                default:
                    break;

            }

    }
    }

    /**
     * Posts id 17 with payload 2, then one second later posts the activity class to open: record
     * model 0 picks SoundRecordingActivity, and any other value picks RecordingActivity.
     * Observable.timer emits on RxJava's computation scheduler, so the second post happens off the
     * main thread, and its subscription is not kept.
     */
    private void goRecord() {
        RxBus.getDefault().post(new RxEvent(2, 17));
        LogUtils.i("HomeActivity","打开录音FRAGMENT");

        Observable.timer(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                if(LanguageManager.getInstance().getRecordModel() == 0){
                    LogUtils.i("HomeActivity","跳转纯录音");
                    RxBus.getDefault().post(new RxEvent(SoundRecordingActivity.class, 16));
                }else{
                    LogUtils.i("HomeActivity","跳转录音翻译");
                    RxBus.getDefault().post(new RxEvent(RecordingActivity.class, 16));
                }
            }
        });
    }

    public void playTipsVoice() {
        MiniUtil.playVoicePrompt(PlayVoiceUtil.getNoMemoryResourcesId());
    }
    
    /**
     * dispatchPage plays this prompt when it refuses a human-translation start while idle.
     */
    public void playCallTrVoice() {
        MiniUtil.playVoicePrompt(PlayVoiceUtil.getCallInAppResourcesId());
    }

    /**
     * 判断空间是否可以
     */
    public boolean judgeSpace() {

        // Returns true when recording must be blocked, after showing a no-memory dialog, and false
        // when it may go ahead; with no user object, recording goes ahead.
        UserInfoBean userInfoBean = OneApplication.getAppContext().getUserInfoBean();
        if (userInfoBean == null) {
            return false;
        }

        long remain = userInfoBean.getRemain();
        // With cloud service, any remaining quota above 0 is enough; 0 or less shows dialog type
        // 1.
        if (MiniUtil.checkCloudState()) {//有云服务
            if (remain > 0) {
                return false;
            } else {
                MiniUtil.showNoMemoryDialog(1);
                return true;
            }
        } else {//无云服务
            // Without cloud service, the total wav size under MicrophoneStream.basePath is checked
            // by FileUtil.judgeFileSize against 500, and dialog type 2 is shown when that check is
            // true.
            long typeSize = FileUtil.getTypeDirSize(new File(MicrophoneStream.basePath), "wav");
            //500mb判断
            if(FileUtil.judgeFileSize(typeSize,500)){
                MiniUtil.showNoMemoryDialog(2);
                return true;
            }
        }
        return false;
    }
    /**
     * 处理mac地址、电量和硬件版本号
     *
     * @param bData
     */
    @Nullable
    private boolean isMacOrPower(byte[] bData) {
        // Matches the prefix of the whole packet rendered as text, in this order: 09 for the
        // Bluetooth id, 0b0b for battery, then 0E0E or 0e0e for firmware. The battery check
        // accepts only the lower-case form. Returning true tells dispatchPage that the packet is
        // consumed.
        String iStrResult = CodeUtil.bytesToString(bData);
        String bluetoothID;
        if (iStrResult.startsWith("09")) {
            bluetoothID = iStrResult.substring(1, iStrResult.length());
            byte[] subBytes = CodeUtil.subBytes(bData, 1, bData.length - 1);

            // The id is every byte after the first; it is saved under bluetooth_mac and passed to
            // RootConfig.initOwnFile.
            bluetoothID = CodeUtil.bytesToString(subBytes);

            PreferenceHelper.write(OneApplication.mApplication, "sp_app_config", "bluetooth_mac", bluetoothID);

            UserInfoBean  userInfoBean = OneApplication.mApplication.getUserInfoBean();

            // A user object is created if none exists, so the Bluetooth id is attached before
            // ONEMINI_CONNECT is posted.
            if (userInfoBean == null ) {

                userInfoBean = new UserInfoBean();
            }
            RootConfig.initOwnFile(bluetoothID);
                userInfoBean.setBluetoothId(bluetoothID);
                OneApplication.mApplication.setUserInfoBean(userInfoBean);
                RxBus.getDefault().post(new RxEvent(bluetoothID, RxEventId.ONEMINI_CONNECT));
                // After user and cloud info are fetched, event id 4390 is posted with true.
                MiniUtil.getUserAndCloudInfo(new MiniUtil.UserAndCloudInfoCallBack() {
                    @Override
                    public void suc(boolean valueAddedBussnessSuc) {
                        RxBus.getDefault().post(
                                new RxEvent(true, 4390));

                    }
                },true);

            return true;

        }else if (iStrResult.startsWith("0b0b")) {
            //电量
            byte[] subBytes = CodeUtil.subBytes(bData, 2, 3);
            // The battery level is the single byte at index 2; it is posted with id 4373 and saved
            // under equipment_power.
            int oneByteToInt = CodeUtil.oneByteToInt(subBytes[0]);
            RxBus.getDefault().post(new RxEvent(oneByteToInt, 4373));
            PreferenceHelper.write(OneApplication.mApplication, "sp_app_config", "equipment_power", oneByteToInt);
            LogUtils.i(TAG,"*****"+oneByteToInt);
            return true;
        }else if (iStrResult.startsWith("0E0E") || iStrResult.startsWith("0e0e")) {
            //硬件包版本号
            // 版本号
            byte[] hundredBytes = CodeUtil.subBytes(bData, 2, 1);
            byte[] tenBytes = CodeUtil.subBytes(bData, 3, 1);
            byte[] lastBytes = CodeUtil.subBytes(bData, 4, 1);

            int hundred = CodeUtil.oneByteToInt(hundredBytes[0]);
            int ten = CodeUtil.oneByteToInt(tenBytes[0]);
            int last = CodeUtil.oneByteToInt(lastBytes[0]);


            // Bytes 2, 3 and 4 are weighted as hundreds, tens and units, so bytes 1, 2 and 3 give
            // 123, which is stored under firmware_version.
            int firmwareVersion = hundred * 100 + ten * 10 + last;
            LogUtils.i(TAG,"firmwareVersion"+firmwareVersion);
            PreferenceHelper.write(OneApplication.mApplication, "sp_app_config", "firmware_version", firmwareVersion);

            return true;
        }
        return false;
    }


    private void savePassWord(byte[] bData,String IS_PSW){
        LogUtils.i("IS_PSW**");
        String IS_PSW_one = CodeUtil.bytesToString(CodeUtil.subBytes(bData, 3, 2));
        int IS_PSW_two=CodeUtil.hexStringToAlgorism(IS_PSW_one);
        LogUtils.i("IS_PSW_two**");
        if(NO_PASSWPRD.equals(""+IS_PSW_two)){
            //未设置密码

            PreferenceHelper.write(OneApplication.mApplication, "sp_app_config","local_password","");
        }else {

            PreferenceHelper.write(OneApplication.mApplication, "sp_app_config","local_password",""+IS_PSW_two);
            RxBus.getDefault().post(new RxEvent(IS_PSW_one, 4374));

        }
    }


}
