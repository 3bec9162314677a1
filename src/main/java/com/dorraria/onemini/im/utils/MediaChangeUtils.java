/*
 * Routes app audio between the loudspeaker, a wired headset and a Bluetooth SCO link through
 * AudioManager, using static methods that share static flags. isBluetootMode records whether
 * Bluetooth routing was last chosen: startBluetoot sets it, startSpeaker clears it, and MediaUtils
 * reads it. scoChangeBroadcast registers two receivers that re-route audio on headset plug changes
 * and SCO state changes. startBluetoot unregisters both receivers, so those events do not pull
 * audio away from Bluetooth. The receivers live in static fields so a later call can remove them.
 */
package com.dorraria.onemini.im.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

import com.dorraria.onemini.OneApplication;

public class MediaChangeUtils {

    /**
     * Cached once in the static block and used by changeToSpeaker, switchOutside and
     * bluetoothPlayback; the other methods fetch the service again.
     */
    private static AudioManager mAudioManager;
    private static BroadcastReceiver headsetStateReceiver;
    private static BroadcastReceiver receiver;
    /**
     * Starts true, so MediaUtils.playerResounreID takes its Bluetooth branch until startSpeaker
     * has run.
     */
    public static boolean isBluetootMode = true;
    /**
     * Set by the headset receiver: true after plug state 1, false after state 0, and false before
     * any event.
     */
    public static boolean isEarpiece;

    static {
        mAudioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
    }


    public static void scoChangeBroadcast() {
        final AudioManager mAudioManager = (AudioManager) OneApplication
                .getAppContext()
                .getSystemService(
                        Context.AUDIO_SERVICE);
        // Receivers from an earlier call are removed first, so repeated calls keep a single
        // registration of each instead of stacking duplicates.
        if (headsetStateReceiver != null) {
            OneApplication.mApplication.unregisterReceiver(headsetStateReceiver);
            headsetStateReceiver = null;
        }
        if (receiver != null) {
            OneApplication.mApplication.unregisterReceiver(receiver);
            receiver = null;
        }
        //监听插入耳机的广播
        IntentFilter s = new IntentFilter();
        s.addAction(Intent.ACTION_HEADSET_PLUG);
        // This action shares the filter, but the receiver acts only on intents that carry an extra
        // named "state".
        s.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        headsetStateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.hasExtra("state")) {
                    // State 0 means the headset was unplugged, so audio moves to the loudspeaker.
                    // State 1 means it was plugged in, so audio moves to the headset. Any other
                    // value changes nothing. ACTION_HEADSET_PLUG is sticky, so registering
                    // delivers the current state at once and sets isEarpiece immediately.
                    if (intent.getIntExtra("state", 0) == 0) {
                        isEarpiece = false;
                        MediaChangeUtils.changeToSpeaker();
                    } else if (1 == intent.getIntExtra("state", 0)) {
                        isEarpiece = true;
                        // 插入耳机，切换到耳机
                        MediaChangeUtils.changeToHeadset();
                    }
                }
            }
        };
        //注册广播监听耳机
        OneApplication.mApplication.registerReceiver(headsetStateReceiver, s);
        //监听蓝牙电话
        IntentFilter leftSpeaker = new IntentFilter();
        leftSpeaker.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 is the fallback when the extra is missing, and it matches neither branch.
                int extra = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                // When the SCO link drops, audio falls back to the headset if one was last seen
                // plugged in, otherwise to the loudspeaker.
                if (extra == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                    LogAudioManagerStuart("DISCON");
                    if (isEarpiece) {
                        changeToHeadset();
                    } else {
                        changeToSpeaker();
                    }



                } else if (AudioManager.SCO_AUDIO_STATE_CONNECTED == extra) {//打开蓝牙电话
                    LogAudioManagerStuart("CON");
                    mAudioManager.setBluetoothScoOn(true);
                    mAudioManager.stopBluetoothSco();
                }
            }
        };

        //注册广播
        OneApplication.mApplication.registerReceiver(receiver, leftSpeaker);
    }

    //美音挪音启动声音
    public static void startSpeaker() {
        AudioManager audioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Bluetooth mode is cleared and the receivers are registered before SCO is stopped. A
        // disconnect broadcast caused by that stop therefore reaches the new receiver.
        isBluetootMode = false;
        MediaChangeUtils.scoChangeBroadcast();
        audioManager.stopBluetoothSco();
        MediaChangeUtils.changeToSpeaker();
    }

    //暂停音频播放
    public static void stopSco() {
        AudioManager audioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Bluetooth counts as available when the adapter exists and is enabled; no connected
        // device is checked. On hardware without Bluetooth the adapter is null, so normal mode is
        // used.
        boolean isConnectBlue = adapter != null && adapter.isEnabled();
        Log.i("LogAudio_IsConnected", isConnectBlue + "");
        //设置蓝牙模式
        audioManager.setMode(isConnectBlue ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        // The mode is always set, but SCO is stopped only when the SCO flag reports on.
        if (audioManager.isBluetoothScoOn()) {
            audioManager.stopBluetoothSco();
        }
    }



    //01.公放
    public static void changeToSpeaker() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        boolean isConnectBlue = adapter != null && adapter.isEnabled();

        // Uses the same rule as stopSco: an enabled adapter selects communication mode, and
        // otherwise normal mode.
        mAudioManager.setMode(isConnectBlue ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setSpeakerphoneOn(true);
    }

    //02.耳机
    public static void changeToHeadset() {
        AudioManager mAudioManager = (AudioManager) OneApplication
                .getAppContext()
                .getSystemService(
                        Context.AUDIO_SERVICE);
        // With both SCO and speakerphone off, the system's default route is used, which is the
        // wired headset when one is plugged in.
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setSpeakerphoneOn(false);
    }

    //03.蓝牙
    public static void startBluetoot() {

        // Both receivers are removed so later plug or SCO events cannot switch audio away from
        // Bluetooth. scoChangeBroadcast registers them again.
        if (receiver != null) {
            OneApplication.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
        if (headsetStateReceiver != null) {
            OneApplication.getAppContext().unregisterReceiver(headsetStateReceiver);
            headsetStateReceiver = null;
        }
        AudioManager audioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        Log.d("MediaChangeUtils", "蓝牙");
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        isBluetootMode = true;
        // SCO is started only when the flag is off, so repeated calls don't restart a running
        // link.
        if (!audioManager.isBluetoothScoOn()) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Logs the SCO and speakerphone flags under tags suffixed with the label, followed by a
     * separator line.
     */
    public static void LogAudioManagerStuart(String label) {
        AudioManager audioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        Log.i("LogAudio_ScoOn_" + label, audioManager.isBluetoothScoOn() + "");
        Log.i("LogAudio_phoneOn_" + label, audioManager.isSpeakerphoneOn() + "");
        Log.i("LogAudio_" + label, "--------------------------------------------------");
    }

    //外放开始
    public static void switchOutside() {
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // When the SCO flag is off, a stop call is made and the flag is then set on. Speakerphone
        // is turned on in every case.
        if (!mAudioManager.isBluetoothScoOn()) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(true);
        }
        mAudioManager.setSpeakerphoneOn(true);
    }

    //关闭公放，打开蓝牙耳机
    public static void bluetoothPlayback() {
        // Normal mode. If SCO was on it is stopped and flagged off, and speakerphone is switched
        // off.
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
        mAudioManager.setSpeakerphoneOn(false);
    }
}
