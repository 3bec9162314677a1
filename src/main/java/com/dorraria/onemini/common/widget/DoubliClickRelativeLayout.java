/*
 * RelativeLayout that sends every touch to a GestureDetector, whose single tap, double tap and
 * long press callbacks are forwarded to optional listeners set through setters. There is no fling
 * handling, so swipes produce no callback.
 */
package com.dorraria.onemini.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 双击事件
 */

public class DoubliClickRelativeLayout extends RelativeLayout {
    /**
     * Created in a field initializer, which runs after the RelativeLayout constructor has stored
     * the context.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new MyOnGestureListener());
    private SingleOnclickListener mSingleOnclickListener;
    private DoubleOnclickListener mDoubleOnclickListener;
    private LongOnclickListener mLongOnclickListener;

    public DoubliClickRelativeLayout(Context context) {
        this(context, null);
    }

    public DoubliClickRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubliClickRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Consuming every event, including ACTION_DOWN, keeps the whole gesture flowing to the
        // detector. super.onTouchEvent is not called, so a plain OnClickListener on this layout
        // does not fire.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            // Long press arrives while the finger is still down; the listener receives this layout
            // as its view.
            super.onLongPress(e);
            if (mLongOnclickListener != null) {
                mLongOnclickListener.onLongClick(DoubliClickRelativeLayout.this);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Called only once the double-tap window has expired without a second tap, so a double
            // tap yields just onDoubleClick.
            if (mSingleOnclickListener != null) {
                mSingleOnclickListener.onClick(DoubliClickRelativeLayout.this);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleOnclickListener != null) {
                // Fires on the second tap's down event, before the finger lifts.
                mDoubleOnclickListener.onDoubleClick(DoubliClickRelativeLayout.this);
            }
            return super.onDoubleTap(e);
        }
    }

    public interface SingleOnclickListener {
        void onClick(View view);
    }

    public interface DoubleOnclickListener {
        void onDoubleClick(View view);
    }

    public interface LongOnclickListener {
        void onLongClick(View view);
    }

    public void setSingleOnclickListener(SingleOnclickListener singleOnclickListener) {
        this.mSingleOnclickListener = singleOnclickListener;
    }

    public void setDoubleOnclickListener(DoubleOnclickListener doubleOnclickListener) {
        this.mDoubleOnclickListener = doubleOnclickListener;
    }

    public void setLongOnclickListener(LongOnclickListener longOnclickListener) {
        this.mLongOnclickListener = longOnclickListener;
    }
}
