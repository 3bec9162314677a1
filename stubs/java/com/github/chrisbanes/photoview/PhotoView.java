/*
 * Stand-in for PhotoView (com.github.chrisbanes.photoview.PhotoView): an ImageView that reports
 * single taps to its OnViewTapListener and can be zoomed by pinching or double-tapping (and,
 * while zoomed, moved by dragging).
 */
package com.github.chrisbanes.photoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class PhotoView extends AppCompatImageView {
    private static final float MAX_SCALE = 3f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private OnViewTapListener viewTapListener;
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (viewTapListener != null) {
                    viewTapListener.onViewTap(PhotoView.this, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between 1x and 2x; PhotoView's double tap steps through its minimum,
                // medium (1.75 by default) and maximum scales.
                if (getScaleX() > 1f) {
                    zoom(1f, getWidth() / 2f, getHeight() / 2f);
                } else {
                    zoom(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScaleX() <= 1f) {
                    return false;
                }
                float k = getScaleX() - 1f;
                zoom(getScaleX(), getPivotX() + dx / k, getPivotY() + dy / k);
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(getScaleX() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    /** The current zoom, 1 when not zoomed. */
    public float getScale() {
        return getScaleX();
    }

    /** Scales the view between 1x and MAX_SCALE about a point kept inside the view. */
    private void zoom(float scale, float pivotX, float pivotY) {
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        setPivotX(Math.max(0, Math.min(getWidth(), pivotX)));
        setPivotY(Math.max(0, Math.min(getHeight(), pivotY)));
        // This stub scales the whole view with setScaleX and setScaleY; PhotoView leaves the
        // view's size alone and zooms the image through its matrix.
        setScaleX(scale);
        setScaleY(scale);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleGestures.onTouchEvent(event);
        handled |= gestures.onTouchEvent(event);
        return handled || super.onTouchEvent(event);
    }
}
