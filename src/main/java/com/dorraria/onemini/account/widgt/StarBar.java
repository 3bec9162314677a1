/*
 * Draws five stars in equal cells across the width. Each star is drawn in the empty color first,
 * then redrawn in the fill color, clipped to the part of the rating that falls on it.
 * setStarRating clamps the rating to 0 to 5, and one Path is reused for every star.
 */
package com.dorraria.onemini.account.widgt;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorraria.onemini.R;

/**
 * 星级评分条: 5 颗星, 评分可为小数, 按比例填充
 */
public class StarBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private float mStarRating = 0f;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mEmptyPaint.setColor(ContextCompat.getColor(context, R.color.gray_d2));
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.gray_6ce384));
    }

    public void setStarRating(float starRating) {
        mStarRating = Math.max(0f, Math.min(STAR_COUNT, starRating));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cell = width / STAR_COUNT;
        // The star size is the smaller of cell width and height, so stars never overlap or
        // overflow the view.
        float size = Math.min(cell, height);
        for (int i = 0; i < STAR_COUNT; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            float cy = getPaddingTop() + height / 2f;
            buildStar(cx, cy, size / 2f);
            canvas.drawPath(mStarPath, mEmptyPaint);
            // Example: a rating of 3.4 fills stars 0 to 2 fully, star 3 to 40% from the left, and
            // star 4 not at all.
            float fill = Math.max(0f, Math.min(1f, mStarRating - i));
            if (fill > 0f) {
                int save = canvas.save();
                canvas.clipRect(cx - size / 2f, cy - size / 2f, cx - size / 2f + size * fill, cy + size / 2f);
                canvas.drawPath(mStarPath, mFillPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    /** 以 (cx, cy) 为中心、外接圆半径 r 的五角星 */
    private void buildStar(float cx, float cy, float r) {
        mStarPath.reset();
        // Ten points, 36 degrees apart and starting straight up at -90 degrees, alternate between
        // the outer radius and 0.382 of it.
        float inner = r * 0.382f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float radius = (k % 2 == 0) ? r : inner;
            float x = (float) (cx + radius * Math.cos(angle));
            float y = (float) (cy + radius * Math.sin(angle));
            if (k == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
