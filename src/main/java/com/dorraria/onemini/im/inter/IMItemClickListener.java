/*
 * Declares the callbacks a message item reports: single, double and long presses, send-error taps,
 * and inner view clicks with a position.
 */
package com.dorraria.onemini.im.inter;

import android.view.View;

public interface IMItemClickListener {
    void onSingleClick(View view);

    void onDoubleClick(View view);

    void onLongPress(View view);

    void onSendError(View view);

    //布局内的view点击事件可在此添加，实现方通过viewid判断
    void onmMultViewClick(View view, int positon);
}
