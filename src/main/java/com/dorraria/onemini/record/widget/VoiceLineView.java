/*
 * Keeps the last 48 volume levels in a ring buffer and draws them as round-capped vertical bars
 * centered on the middle line of the view. setVolume writes under a lock from any thread, and
 * onDraw reads under the same lock.
 */
package com.dorraria.onemini.record.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorraria.onemini.R;

/**
 * 录音音量线：最近的音量（分贝）画成一排竖线，新的在右边
 */
public class VoiceLineView extends View {
    private static final int MAX_VOLUME = 100;
    private final int[] volumes = new int[48];
    /**
     * Index of the next slot to overwrite, which is also the oldest stored value.
     */
    private int next = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public VoiceLineView(Context context) {
        this(context, null);
    }

    public VoiceLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.common_blue));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 可在任意线程调用
     */
    public void setVolume(int volume) {
        synchronized (volumes) {
            // Values are clamped to 0..100 before they are stored, e.g. 130 is stored as 100 and
            // -5 as 0.
            volumes[next] = Math.max(0, Math.min(MAX_VOLUME, volume));
            next = (next + 1) % volumes.length;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Example: 480 px of content gives step 10, stroke 5 and bars at x = left + 5, 15, ...,
        // 475.
        float step = width * 1f / volumes.length;
        paint.setStrokeWidth(Math.max(1f, step / 2));
        float centerY = getPaddingTop() + height / 2f;
        synchronized (volumes) {
            for (int i = 0; i < volumes.length; i++) {
                // Starting the read at next draws the oldest value at i = 0 and the newest at the
                // right end.
                int volume = volumes[(next + i) % volumes.length];
                // Half the bar height scales with volume, e.g. height 200 and volume 50 give 50;
                // it is at least 1 px, so silent slots still show as dots.
                float half = Math.max(1f, height / 2f * volume / MAX_VOLUME);
                float x = getPaddingLeft() + step * i + step / 2;
                canvas.drawLine(x, centerY - half, x, centerY + half, paint);
            }
        }
    }
}
