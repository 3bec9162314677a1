/*
 * Base for chat and call screens. onCreate sets up a proximity wake lock, a headset-plug receiver
 * that forwards to erjiStateStatusChange and, only if phone-state permission is already granted, a
 * call listener that forwards any non-idle state to hangupImBecauseTelephone; onDestroy tears all
 * of them down. Each onResume registers the activity for proximity readings, and subclasses handle
 * them in onSensorChanged, which is left abstract. mIsClickHome is false from onResume to onStop
 * and true after it. A single-image album pick uses its own request code and skips the parent's
 * compression.
 */
package com.dorraria.onemini.im.view;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.core.RootSelectPictureActivity;
import com.dorraria.onemini.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 聊天/通话界面的基类：
 * 距离传感器（贴近脸部时由子类切换听筒、熄屏锁），耳机插拔，来电，前后台状态，相册选一张图片。
 */
public abstract class BaseIMActivity extends RootSelectPictureActivity implements SensorEventListener {

    /**
     * Kept apart from the parent's 0x2A1 to 0x2A4 so onActivityResult can tell this request from
     * the parent's.
     */
    private static final int REQUEST_ALUM = 0x1A1;

    /**
     * 界面不在前台（按了 home 或被其它界面盖住）
     */
    protected boolean mIsClickHome;
    /**
     * 贴近脸部时熄屏
     */
    protected PowerManager.WakeLock mLocalWakeLock;

    private SensorManager mSensorManager;
    private Sensor mProximitySensor;
    private TelephonyManager mTelephonyManager;

    private BroadcastReceiver mHeadsetPlugReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("state")) {
                // A state of 1 becomes 1 and any other value becomes 0; broadcasts without a
                // "state" extra are ignored.
                erjiStateStatusChange(intent.getIntExtra("state", 0) == 1 ? 1 : 0);
            }
        }
    };

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Both ringing and off-hook states trigger the hang-up; the phone number is not used.
            if (state != TelephonyManager.CALL_STATE_IDLE) {
                hangupImBecauseTelephone();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        mProximitySensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A lock of this type turns the screen off while something is near the sensor, but only
        // while it is held. It is never acquired here.
        mLocalWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "onemini:im_proximity");

        registerReceiver(mHeadsetPlugReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));

        // The permission is not requested here. Without it no call listener is registered and
        // mTelephonyManager stays null, which onDestroy checks.
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsClickHome = false;
        // Devices without a proximity sensor skip registration.
        if (mProximitySensor != null) {
            mSensorManager.registerListener(this, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mIsClickHome = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSensorManager.unregisterListener(this);
        if (mLocalWakeLock.isHeld()) {
            // Turning off reference counting first means one release frees the lock, even if it
            // was acquired several times.
            mLocalWakeLock.setReferenceCounted(false);
            mLocalWakeLock.release();
        }
        unregisterReceiver(mHeadsetPlugReceiver);
        if (mTelephonyManager != null) {
            mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 从相册选一张图片，复制到 RootConfig.PHOTO_PATH 后回调 selectPictureFilePath(path, "Alum")
     */
    public void selectPictureFromAlum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALUM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go to the parent, so the camera and chooser flow keeps working.
        if (requestCode != REQUEST_ALUM) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Uri uri = data == null ? null : data.getData();
        // A failed result, a null intent or a null URI is reported as a cancel.
        if (resultCode != Activity.RESULT_OK || uri == null) {
            cancleSelectPicture("Alum");
            return;
        }
        new File(RootConfig.PHOTO_PATH).mkdirs();
        String path = RootConfig.PHOTO_PATH + "alum_" + System.currentTimeMillis() + ".jpg";
        try {
            // The image is copied as is, without the parent's compression. Only
            // FileNotFoundException is caught here, and it is reported as a cancel.
            FileUtil.writeToFile(path, getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            cancleSelectPicture("Alum");
            return;
        }
        selectPictureFilePath(path, "Alum");
    }

    /**
     * 耳机插拔 1 插入 0 拔出
     */
    public abstract void erjiStateStatusChange(int erjiState);

    /**
     * 有电话打入
     */
    public abstract void hangupImBecauseTelephone();
}
