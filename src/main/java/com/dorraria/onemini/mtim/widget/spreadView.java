/*
 * Draws three filled circles that grow from 35% to 100% of the half-size while fading, each a
 * third of a period behind the next. onDraw schedules its own next frame while the view is visible
 * and stops otherwise.
 */
package com.dorraria.onemini.mtim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorraria.onemini.R;

/**
 * 扩散动画：从中心向外扩散并淡出的圆环，可见时持续播放
 */
public class spreadView extends View {
    private static final int RINGS = 3;
    private static final long PERIOD = 2400;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long startTime = -1;

    public spreadView(Context context) {
        this(context, null);
    }

    public spreadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public spreadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(context, R.color.common_blue));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Restarts the cycle from its beginning at the next frame. The invalidate also restarts
        // the loop that onDraw stopped while the view was hidden.
        startTime = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning here without posting a frame is what stops the animation while hidden or
        // unsized.
        if (getVisibility() != VISIBLE || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        long now = System.currentTimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float maxRadius = Math.min(cx, cy);
        for (int i = 0; i < RINGS; i++) {
            // Rings are 800 ms apart. At the start their progress is 0, 1/3 and 2/3, giving alpha
            // 90, 60 and 30 and radii 0.35, 0.57 and 0.78 of maxRadius.
            float progress = ((now - startTime + i * PERIOD / RINGS) % PERIOD) * 1f / PERIOD;
            paint.setAlpha((int) (90 * (1 - progress)));
            canvas.drawCircle(cx, cy, maxRadius * (0.35f + 0.65f * progress), paint);
        }
        postInvalidateDelayed(16);
    }
}
