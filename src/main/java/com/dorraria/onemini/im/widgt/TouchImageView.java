/*
 * Makes a zoomable PhotoView image act like an ordinary clickable view: taps go to performClick
 * and long presses to performLongClick. A separate GestureDetector sees every touch only to find
 * long presses, and each event also decides whether the parent may intercept the gesture.
 */
package com.dorraria.onemini.im.widgt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * 查看大图：双指/双击缩放、放大后拖动（PhotoView），单击和长按交给 setOnClickListener / setOnLongClickListener。
 * 放大时不让 ViewPager 拦截拖动。
 */
public class TouchImageView extends PhotoView {

    private GestureDetector mLongPressDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnViewTapListener(new OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                performClick();
            }
        });
        mLongPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // Long presses count only at scale 1 or below; at scale 2, for example, a long
                // press does nothing.
                if (getScale() <= 1f) {
                    performLongClick();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Fed before super and its result ignored, so the detector sees every event whatever
        // PhotoView does with it.
        mLongPressDetector.onTouchEvent(event);
        if (getParent() != null) {
            // Recomputed on each event: once back at scale 1 with one finger down, the parent may
            // intercept again, for example to swipe pages.
            getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
        }
        return super.onTouchEvent(event);
    }
}
