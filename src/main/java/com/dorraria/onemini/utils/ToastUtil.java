/*
 * Shows short toasts with the application context so callers need no Activity and may be on any
 * thread; debug-only messages become log lines in release builds.
 */
package com.dorraria.onemini.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dorraria.onemini.BuildConfig;
import com.dorraria.onemini.OneApplication;

/**
 * Toast 工具，任何线程都可调用，统一在主线程显示
 */
public class ToastUtil {

    /**
     * Bound to the main looper at class load, so posts from any thread run on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void showMessage(final String msg) {
        // On the main thread the toast is shown at once rather than posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(OneApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OneApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showMessage(int resId) {
        showMessage(OneApplication.getAppContext().getString(resId));
    }

    /**
     * 调试信息：只在 debug 包里弹出，正式包只写日志
     */
    public static void showLog(String msg) {
        if (BuildConfig.DEBUG) {
            showMessage(msg);
        } else {
            LogUtils.i("ToastUtil", msg);
        }
    }
}
