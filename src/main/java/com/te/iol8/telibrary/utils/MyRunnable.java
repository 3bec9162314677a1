/*
 * Keep-alive sender that, once started, sends an IolHeartBeat tips message for the current flow
 * id, addressed with IolManager.getTranslatorId(). It repeats every 10 seconds on the main thread
 * until cancel() removes it.
 */
package com.te.iol8.telibrary.utils;

import android.content.Context;
import android.os.Handler;

import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.core.ConnectionManager;
import com.te.iol8.telibrary.core.IolManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Deccription: 心跳定时任务
 */
public class MyRunnable implements Runnable {
    private String mStatus;
    private String mFlowId;
    private Handler mhandler;
    public static AtomicBoolean isHeartAlive = new AtomicBoolean(false);

    public MyRunnable(String status, String flowId, Context mcontext) {
        this.mStatus = status;
        this.mFlowId = flowId;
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

    /**
     * Clearing pending posts first means repeated start() calls restart the 10-second chain rather
     * than stack several.
     */
    public void start() {
        mhandler.removeCallbacks(this);
        mhandler.post(this);
    }

    public void cancel() {
        mhandler.removeCallbacks(this);
    }

    int max = 3;

    @Override
    public void run() {
        // mFlowId is read on each tick, so setFlowId changes later heartbeats without a restart.
        ConnectionManager.getInstance().sendTipsMessage(IolManager.getTranslatorId(), mFlowId, ImEnum.TipsMessageType.IolHeartBeat);
        mhandler.postDelayed(this, 10000);
    }
}
