/*
 * LinearLayout that feeds every touch to a GestureDetector and turns the detected single tap,
 * double tap, long press and vertical fling into calls on optional listeners. Each listener is set
 * through its setter and is skipped while null. Only the fling listener has a getter.
 */
package com.dorraria.onemini.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 双击事件
 */

public class DoubliClickLinearLayout extends LinearLayout {
    /**
     * Field initializers run after the superclass constructor, so getContext() already returns the
     * context passed in.
     */
    private GestureDetector mGestureDetector = new GestureDetector(getContext(), new MyOnGestureListener());
    private SingleOnclickListener mSingleOnclickListener;
    private DoubleOnclickListener mDoubleOnclickListener;
    private LongOnclickListener mLongOnclickListener;
    private OnFlingListener mOnFlingListener;

    public DoubliClickLinearLayout(Context context) {
        this(context, null);
    }

    public DoubliClickLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubliClickLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        // Returning true consumes every event, including ACTION_DOWN, which the detector must see
        // before it can report later gestures. super.onTouchEvent is never called, so a plain
        // OnClickListener on this layout does not fire.
        return true;
    }


    /**
     * 滑动方向
     */
    public enum FlingDirect {
        Top, Bottom
    }

    private class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
            if (mLongOnclickListener != null) {
                mLongOnclickListener.onLongClick(DoubliClickLinearLayout.this);
            }
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only after the double-tap timeout passes without a second tap, so one double
            // tap never also reports a single click.
            if (mSingleOnclickListener != null) {
                mSingleOnclickListener.onClick(DoubliClickLinearLayout.this);
            }
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (mDoubleOnclickListener != null) {
                mDoubleOnclickListener.onDoubleClick(DoubliClickLinearLayout.this);
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Screen y grows downward, so positive velocityY is reported as Bottom; zero and
            // negative values both map to Top. Horizontal velocity is ignored.
            if (velocityY > 0) {
                if (mOnFlingListener != null) {
                    mOnFlingListener.onFling(DoubliClickLinearLayout.this, FlingDirect.Bottom);
                }
            } else {
                if (mOnFlingListener != null) {
                    mOnFlingListener.onFling(DoubliClickLinearLayout.this, FlingDirect.Top);
                }
            }
            // The superclass returns false, so the detector reports the fling as unhandled; the
            // listener has already run either way.
            return super.onFling(e1, e2, velocityX, velocityY);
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

    public interface OnFlingListener {
        void onFling(View view, FlingDirect flingDirect);
    }

    public OnFlingListener getOnFlingListener() {
        return mOnFlingListener;
    }

    public void setOnFlingListener(OnFlingListener onFlingListener) {
        this.mOnFlingListener = onFlingListener;
    }
}
