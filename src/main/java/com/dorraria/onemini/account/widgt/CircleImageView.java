/*
 * Clips an ImageView to the largest circle that fits inside its padding. The clip path is rebuilt
 * on each size change and applied around the normal drawing in onDraw.
 */
package com.dorraria.onemini.account.widgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像: 图片按控件内切圆裁剪显示
 */
public class CircleImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CENTER_CROP fills the whole bounds, so no empty edge shows inside the circular clip.
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mClipPath.reset();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = w - getPaddingLeft() - getPaddingRight();
        float height = h - getPaddingTop() - getPaddingBottom();
        // Example: a 200 by 120 view with no padding gets a circle of radius 60 centred at (100,
        // 60).
        float radius = Math.min(width, height) / 2f;
        mClipPath.addCircle(left + width / 2f, top + height / 2f, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        // Restoring the saved count removes the clip, so the clip does not carry over to anything
        // drawn after this view's content.
        canvas.restoreToCount(save);
    }
}
