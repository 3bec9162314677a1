/*
 * Binds to the main looper in the constructor, so callback and monitor calls run on the main
 * thread whichever thread sends the message. Callback and monitor may each be null and are checked
 * before every use. Monitoring is switched off before the callback hears of an error or the end of
 * the session, and switched on before it hears of the start.
 */
package com.dorraria.onemini.distinguish;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 把 MicroSoftAudioTranslation 的识别事件转到主线程回调：
 * 1 识别中、2 识别完成（obj 为 AsrTextHolder），4 出错（obj 为信息，arg1 为 ResultCode），5 开始，6 结束；
 * 开始时开始监控，出错或结束时停止监控
 */
public class CallbackHandler extends Handler {
    private final AudioTranslatedCallback callback;
    private final InterAsrMonitor monitor;

    public CallbackHandler(AudioTranslatedCallback callback, InterAsrMonitor monitor) {
        super(Looper.getMainLooper());
        this.callback = callback;
        this.monitor = monitor;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case 2: {
                // Codes 1 and 2 expect obj to be an AsrTextHolder; any other object type throws
                // ClassCastException. A null holder is skipped silently.
                MicroSoftAudioTranslation.AsrTextHolder holder = (MicroSoftAudioTranslation.AsrTextHolder) msg.obj;
                if (callback != null && holder != null) {
                    if (msg.what == 1) {
                        callback.onRecognizing(holder.srcText, holder.tarText);
                    } else {
                        callback.onRecognized(holder.srcText, holder.tarText);
                    }
                }
                break;
            }
            case 4:
                if (monitor != null) {
                    monitor.stopMonitor();
                }
                if (callback != null) {
                    // arg1 carries the error code and obj must be a String message, or null.
                    callback.onError(msg.arg1, (String) msg.obj);
                }
                break;
            case 5:
                if (monitor != null) {
                    monitor.startMonitor();
                }
                if (callback != null) {
                    callback.onStart();
                }
                break;
            case 6:
                if (monitor != null) {
                    monitor.stopMonitor();
                }
                if (callback != null) {
                    callback.onFinish();
                }
                break;
            // Any other code, such as 3, is ignored.
            default:
                break;
        }
    }
}
