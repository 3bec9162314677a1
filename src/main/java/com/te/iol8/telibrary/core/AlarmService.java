/*
 * On each start command, logs the user out when IolManager reports a connection and no call is in
 * progress, then returns the default Service start mode; onBind returns null, so the service
 * cannot be bound.
 */
package com.te.iol8.telibrary.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.te.iol8.telibrary.utils.TLog;

public class AlarmService extends Service {

    public static String ACTION_ALARM = "action_alarm";
    private Handler mHanler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        TLog.log("AlarmService onStartCommand");
        if (IolManager.getInstance().isConnected() && !IolManager.isCalling) {
            IolManager.getInstance().logout();
        }

        return super.onStartCommand(intent, flags, startId);

    }
}
