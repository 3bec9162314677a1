/*
 * Eagerly created singleton that holds one Handler bound to the main looper; post queues a
 * Runnable to run on the main thread and ignores null.
 */
package com.dorraria.onemini.mtim.utils;

import android.os.Handler;
import android.os.Looper;

public class MainLooper {
    private Handler mMainHandler;

    private static MainLooper sInstance = new MainLooper();

    public static MainLooper instance() {
        return sInstance;
    }

    private MainLooper() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    public void post(Runnable r) {
        if (r != null) {
            mMainHandler.post(r);
        }
    }
}
