/*
 * Runs one update at a time on the main thread. startOta checks the request and marks the service
 * busy. A worker thread reads both images and opens the RFCOMM socket, then hands the results
 * through the main-looper handler to onConnected. onConnected builds the link, the flow manager
 * and two ProgramStage steps in a fixed order. Each stage starts its page program command; on each
 * response it either starts the next stage or fails the update. After the last stage the service
 * stays busy until apply or a disconnect. mRunning, mStages and mStageIdx are the shared state
 * every callback checks, and stop resets them all.
 */
package com.dorraria.onemini.ota;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dorraria.onemini.bleservice.BleReceiver;
import com.dorraria.onemini.common.constant.ActToActConstant;
import com.dorraria.onemini.utils.LogUtils;
import com.lorvevel.android.lib.ota.LorvevelOtaFlowMgr;
import com.lorvevel.android.lib.ota.cmd.ACL_5_INTERNAL_PROGRAM_TINY_PEQ;
import com.lorvevel.android.lib.ota.logger.LorvevelOtaLog;
import com.lorvevel.android.lib.ota.stages.ILorvevelFotaStage;
import com.lorvevel.android.lib.transport.LorvevelLink;
import com.lorvevel.android.lib.util.ContentChecker;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The firmware-upgrade engine. While it runs it takes the device page's OTA broadcasts:
 * <ul>
 * <li>"Ota_Start" (EXTRA_BOOT, EXTRA_BIN: the boot code and internal firmware images; EXTRA_OTA_TYPE,
 * EXTRA_OTA_CHANNEL): opens the headset's SPP channel (RFCOMM over the classic link BleReceiver holds)
 * and writes the boot code, then the internal firmware into the headset's flash, one stage after the
 * other, with the headset library's flash page program command;</li>
 * <li>"Ota_Apply": ends the update and closes the channel.</li>
 * </ul>
 * It answers with the broadcasts OtaUiReceiver reads: OTA_CURRENT_STAGE and OTA_NOTIFY_MSG (Ota_Status),
 * Ota_Update_Progress_Bar (sent by LorvevelOtaFlowMgr), Ota_Is_Pass (Ota_Result, Ota_Status), then
 * Ota_Start_Apply_Ui once every image is written; ACTION_SPP_DISCONNECTED when the classic link drops
 * during the update.
 */
public class ConnService extends Service {
    private static final String TAG = "ConnService";

    /** Serial Port Profile. */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** Flash layout: the boot code's area, then the internal firmware's, to the end of the 1 MB flash. */
    private static final int BOOT_CODE_ADDR = 0x000000;
    private static final int BOOT_CODE_SIZE = 0x010000;
    private static final int INTERNAL_ADDR = 0x010000;
    private static final int INTERNAL_SIZE = 0x0F0000;

    /**
     * Carries the worker thread's results back to the main looper, where the receiver also runs,
     * so the shared fields are touched from one thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<ILorvevelFotaStage> mStages = new ArrayList<>();
    private int mStageIdx;
    /**
     * True from startOta until stop. It stays true after the last stage, until apply or a
     * disconnect.
     */
    private boolean mRunning;
    private BluetoothDevice mDevice;
    private BluetoothSocket mSocket;
    private LorvevelLink mLink;
    private LorvevelOtaFlowMgr mFlowMgr;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActToActConstant.OTA_START.equals(action)) {
                startOta(intent);
            } else if (ActToActConstant.OTA_APPLY.equals(action)) {
                apply();
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Only a drop of the headset being updated, during an update, ends it; other
                // devices' disconnects are ignored.
                if (mRunning && device != null && mDevice != null && device.getAddress().equals(mDevice.getAddress())) {
                    LorvevelOtaLog.LogToFile("-----SPP DISCONNECTED-----\n");
                    stop();
                    send(new Intent("ACTION_SPP_DISCONNECTED"));
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActToActConstant.OTA_START);
        filter.addAction(ActToActConstant.OTA_APPLY);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // On API 33 and up the receiver is registered as not exported, so other apps cannot send
        // it the OTA actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the process is killed the system recreates the service, and onCreate registers the
        // receiver again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregistering first means no broadcast can reach the receiver after stop has cleared the
        // state.
        unregisterReceiver(mReceiver);
        stop();
        super.onDestroy();
    }

    private void startOta(Intent intent) {
        // mRunning is set before the worker starts, so a second Ota_Start during the connect is
        // refused too.
        if (mRunning) {
            notifyMsg("an update is already running");
            return;
        }
        int type = intent.getIntExtra(ActToActConstant.EXTRA_OTA_TYPE, ActToActConstant.OTA_TYPE_NORMAL);
        int channel = intent.getIntExtra(ActToActConstant.EXTRA_OTA_CHANNEL, ActToActConstant.OTA_CHANNEL_MASTER);
        // Only the normal type on the master channel is accepted; anything else is reported at
        // once as a failed Ota_Is_Pass.
        if (type != ActToActConstant.OTA_TYPE_NORMAL || channel != ActToActConstant.OTA_CHANNEL_MASTER) {
            finish(false, "OTA type " + type + " on channel " + channel + " is not supported");
            return;
        }
        String boot = intent.getStringExtra(ActToActConstant.EXTRA_BOOT);
        String bin = intent.getStringExtra(ActToActConstant.EXTRA_BIN);
        // The device is taken from BleReceiver's static field at the moment the update starts.
        BluetoothDevice device = BleReceiver.currentConnectedBth;
        if (boot == null || bin == null) {
            finish(false, "no firmware image to write");
            return;
        }
        if (device == null) {
            finish(false, "the headset is not connected");
            return;
        }
        mRunning = true;
        mDevice = device;
        stage("Connect");
        // The file reads and the blocking socket.connect run off the main thread.
        new Thread(() -> {
            try {
                byte[] bootImage = readImage(boot, BOOT_CODE_SIZE);
                byte[] binImage = readImage(bin, INTERNAL_SIZE);
                BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                try {
                    socket.connect();
                } catch (IOException e) {
                    // The socket was never handed over, so it is closed here before the error goes
                    // on to the outer catch.
                    close(socket);
                    throw e;
                }
                // onConnected re-checks mRunning, because stop may have run while this thread was
                // connecting.
                mHandler.post(() -> onConnected(socket, bootImage, binImage));
            } catch (IOException e) {
                LogUtils.e(TAG, e);
                mHandler.post(() -> finish(false, e.getMessage()));
            }
        }, TAG).start();
    }

    /**
     * Example: a 0x10001-byte boot image exceeds BOOT_CODE_SIZE (0x10000) and is rejected before
     * any socket is opened.
     */
    private static byte[] readImage(String path, int maxSize) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            throw new IOException("no firmware image " + path);
        }
        if (file.length() > maxSize) {
            throw new IOException("the firmware image " + path + " is larger than its flash area");
        }
        // The size check above keeps the int cast within range.
        byte[] image = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(image);
        }
        // the page program command skips pages of only 0xFF: such an image has nothing to write
        if (ContentChecker.isAllDummyHexFF(image)) {
            throw new IOException("the firmware image " + path + " is empty");
        }
        return image;
    }

    /**
     * If stop ran during the connect, the new socket is simply closed and no stage starts.
     */
    private void onConnected(BluetoothSocket socket, byte[] bootImage, byte[] binImage) {
        if (!mRunning) {
            close(socket);
            return;
        }
        // Stored before the streams are opened, so the stop inside finish also closes the socket
        // when getting them fails.
        mSocket = socket;
        try {
            mLink = new LorvevelLink(socket.getInputStream(), socket.getOutputStream());
        } catch (IOException e) {
            finish(false, e.getMessage());
            return;
        }
        mFlowMgr = new LorvevelOtaFlowMgr(this, mLink);
        // The boot code is written first, then the internal firmware; mStageIdx points at the
        // stage currently running.
        mStages.clear();
        mStages.add(new ProgramStage("Program boot code", bootImage, BOOT_CODE_ADDR));
        mStages.add(new ProgramStage("Program internal firmware", binImage, INTERNAL_ADDR));
        mStageIdx = 0;
        mStages.get(0).start();
    }

    /** One image written into the flash from its start address, page by page. */
    private class ProgramStage implements ILorvevelFotaStage {
        private final String mName;
        private final byte[] mImage;
        private final int mAddr;
        private ACL_5_INTERNAL_PROGRAM_TINY_PEQ mCmd;

        ProgramStage(String name, byte[] image, int addr) {
            mName = name;
            mImage = image;
            mAddr = addr;
        }

        @Override
        public void start() {
            stage(mName);
            // Subclassing the command lets the stage see each response after the library has
            // handled it.
            mCmd = new ACL_5_INTERNAL_PROGRAM_TINY_PEQ(mFlowMgr) {
                @Override
                public void handleResp(byte[] eventBytes) {
                    super.handleResp(eventBytes);
                    ProgramStage.this.handleResp(eventBytes);
                }
            };
            mCmd.setProgramStartAddr(mAddr);
            mCmd.setPeqHpfStruct(mImage);
            mLink.startAclCmd(mCmd);
        }

        @Override
        public void handleResp(byte[] resp) {
            // Ignores responses that arrive after stop or for a stage that is no longer current.
            if (!mRunning || mStageIdx >= mStages.size() || mStages.get(mStageIdx) != this) {
                return;
            }
            // A response that is neither complete nor retry-failed leaves the command running.
            if (mCmd.isCompleted()) {
                notifyNext();
            } else if (mCmd.isRetryFailed()) {
                finish(false, mName + ": a flash page was still refused after 5 retries");
            }
        }

        @Override
        public void notifyNext() {
            // After the last stage mStageIdx equals mStages.size(), the condition apply waits for;
            // mRunning stays true.
            mStageIdx++;
            if (mStageIdx < mStages.size()) {
                mStages.get(mStageIdx).start();
                return;
            }
            LorvevelOtaLog.LogToFile("-----PROGRAM DONE-----\n");
            Intent pass = new Intent(ActToActConstant.OTA_IS_PASS);
            pass.putExtra(ActToActConstant.OTA_RESULT, true);
            pass.putExtra(ActToActConstant.OTA_STATUS, "firmware written");
            send(pass);
            send(new Intent(ActToActConstant.OTA_START_APPLY_UI));
        }
    }

    /** The device page has seen the images written: the update ends here. */
    private void apply() {
        // Ignored unless an update is running and every stage has finished.
        if (!mRunning || mStageIdx < mStages.size()) {
            return;
        }
        stage("Apply");
        LorvevelOtaLog.LogToFile("-----APPLY DONE-----\n");
        stop();
    }

    /**
     * Used for both outcomes: the state is reset first, then the result is broadcast.
     */
    private void finish(boolean pass, String status) {
        LogUtils.i(TAG, "OTA " + (pass ? "passed" : "failed") + ": " + status);
        LorvevelOtaLog.LogToFile("OTA " + (pass ? "PASS" : "FAIL") + ": " + status + "\n");
        stop();
        Intent intent = new Intent(ActToActConstant.OTA_IS_PASS);
        intent.putExtra(ActToActConstant.OTA_RESULT, pass);
        intent.putExtra(ActToActConstant.OTA_STATUS, status);
        send(intent);
    }

    /**
     * May run more than once; each resource is null-checked and then cleared, and the link is
     * closed before its socket.
     */
    private void stop() {
        mRunning = false;
        mStages.clear();
        mStageIdx = 0;
        mDevice = null;
        mFlowMgr = null;
        if (mLink != null) {
            mLink.close();
            mLink = null;
        }
        if (mSocket != null) {
            close(mSocket);
            mSocket = null;
        }
    }

    /**
     * Close errors are logged and swallowed.
     */
    private static void close(BluetoothSocket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            LogUtils.e(TAG, e);
        }
    }

    /**
     * Example: "Connect" is logged as -----CONNECT----- and broadcast unchanged as the stage name.
     */
    private void stage(String name) {
        LorvevelOtaLog.LogToFile("-----" + name.toUpperCase() + "-----\n");
        Intent intent = new Intent(ActToActConstant.OTA_CURRENT_STAGE);
        intent.putExtra(ActToActConstant.OTA_STATUS, name);
        send(intent);
    }

    private void notifyMsg(String msg) {
        Intent intent = new Intent(ActToActConstant.OTA_NOTIFY_MSG);
        intent.putExtra(ActToActConstant.OTA_STATUS, msg);
        send(intent);
    }

    /**
     * Setting the package restricts each broadcast to receivers in this app.
     */
    private void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
}
