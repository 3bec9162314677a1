/*
 * Watchdog that runs on the main thread and hangs up the current call once no heartbeat has been
 * recorded in PacketFilter for 40 seconds; until then it re-checks itself every 3 seconds.
 */
package com.te.iol8.telibrary.utils;

import android.content.Context;
import android.os.Handler;

import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.core.PacketFilter;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Deccription: 心跳定时任务
 */
public class HeartBeatCheckRunnable implements Runnable {
    private String mStatus;
    private String mFlowId;
    private Handler mhandler;
    public static AtomicBoolean isHeartAlive = new AtomicBoolean(false);

    public HeartBeatCheckRunnable(String status, String flowId, Context mcontext) {
        this.mStatus = status;
        this.mFlowId = flowId;
        // Bound to the main looper, so every run() executes on the main thread.
        mhandler = new Handler(mcontext.getMainLooper());
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public String getFlowId() {
        return mFlowId;
    }

    public void setFlowId(String flowId) {
        this.mFlowId = flowId;
    }

    public void start() {
        // Removing before posting keeps a single check chain alive even when start() is called
        // repeatedly.
        mhandler.removeCallbacks(this);
        mhandler.post(this);
    }

    public void cancel() {
        mhandler.removeCallbacks(this);
    }

    int max = 3;

    @Override
    public void run() {
        final long tampTime = System.currentTimeMillis() - PacketFilter.heartbeatTime;
        TLog.log(tampTime + "");
        // Whole seconds, truncated: a gap of 39999 ms gives 39 and reschedules, while 40000 ms
        // gives 40 and hangs up.
        long ampTime = tampTime / 1000;
        // 40秒内未收到心跳则挂断通话，否则每3秒检查一次
        if (ampTime >= 40) {
            mhandler.removeCallbacks(this);
            if (IolManager.isCalling) {
                IolManager.getInstance().hangUpCall();
            }
        } else {
            mhandler.postDelayed(this, 3000);
        }

    }
}
