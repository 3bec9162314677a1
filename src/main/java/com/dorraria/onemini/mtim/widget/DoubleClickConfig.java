/*
 * Turns plain clicks into single or double clicks. The single click is delayed by the platform
 * double-tap timeout and cancelled if another click arrives first.
 */
package com.dorraria.onemini.mtim.widget;

import android.view.View;
import android.view.ViewConfiguration;

/**
 * 区分单击和双击：第二次点击在双击间隔内到来时为双击，否则间隔过后才报告单击
 */
public class DoubleClickConfig {

    public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
        // With a null listener the view's existing click listener stays in place; otherwise it is
        // replaced.
        if (listener == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            // Per-view state: non-null while a single click is waiting. A third click after a
            // double starts a new cycle.
            private Runnable pendingSingle;

            @Override
            public void onClick(final View v) {
                if (pendingSingle != null) {
                    v.removeCallbacks(pendingSingle);
                    pendingSingle = null;
                    listener.OnDoubleClick(v);
                    return;
                }
                pendingSingle = new Runnable() {
                    @Override
                    public void run() {
                        pendingSingle = null;
                        listener.OnSingleClick(v);
                    }
                };
                v.postDelayed(pendingSingle, ViewConfiguration.getDoubleTapTimeout());
            }
        });
    }

    public interface OnDoubleClickListener {
        void OnSingleClick(View v);

        void OnDoubleClick(View v);
    }
}
