/*
 * While enabled, takes every touch away from its children and turns each finished gesture into one
 * performClick on itself; while disabled, it behaves as a plain FrameLayout. The flag is switched
 * from outside through setEnableCloseLangBar.
 */
package com.dorraria.onemini.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 语言选择栏展开时，拦截内容区的触摸并当作一次点击（由点击监听关闭语言栏）
 */
public class TouchCloseLangBarFrameLayout extends FrameLayout {

    private boolean enableCloseLangBar = false;

    public TouchCloseLangBarFrameLayout(Context context) {
        super(context);
    }

    public TouchCloseLangBarFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchCloseLangBarFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEnableCloseLangBar(boolean enableCloseLangBar) {
        this.enableCloseLangBar = enableCloseLangBar;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enableCloseLangBar) {
            // Intercepting even the down event means children never see any part of the gesture.
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enableCloseLangBar) {
            // Only ACTION_UP clicks, so a drag produces one click when the finger lifts. Returning
            // true for every event keeps the rest of the gesture coming here.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                performClick();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
