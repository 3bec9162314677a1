/*
 * Draws three stacked sine waves whose height follows the last volume given. setVolume only stores
 * the clamped value and requests a redraw. Each onDraw eases the shown amplitude toward that
 * volume. While startAnim is in effect, onDraw also shifts the phase and schedules the next frame,
 * so drawing itself drives the animation.
 */
package com.dorraria.onemini.mtim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dorraria.onemini.R;

/**
 * 语音波形（Siri样式）：几条相位不同的正弦波，振幅随音量变化，startAnim后持续流动
 */
public class WaveView extends View {
    private static final float MAX_VOLUME = 100f;
    private static final int WAVES = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * volatile because setVolume may write it from another thread (it uses postInvalidate), while
     * onDraw reads it on the UI thread.
     */
    private volatile float volume = 0f;
    private float amplitude = 0f;
    private float phase = 0f;
    private boolean running = false;

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(ContextCompat.getColor(context, R.color.common_blue));
    }

    /**
     * 音量（分贝，0~100）
     */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(MAX_VOLUME, volume));
        postInvalidate();
    }

    public void startAnim() {
        running = true;
        invalidate();
    }

    public void stopAnim() {
        running = false;
        volume = 0f;
        // Resetting the amplitude, not just the volume, flattens the wave at once instead of
        // easing it down.
        amplitude = 0f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // 振幅向当前音量缓动
        amplitude += (volume / MAX_VOLUME - amplitude) * 0.2f;
        // Each frame the easing above closes 20% of the gap: from 0 toward volume 50 it gives 0.1,
        // then 0.18. maxHalf keeps a 2 px margin at the peaks.
        float centerY = height / 2f;
        float maxHalf = height / 2f - 2;
        for (int w = 0; w < WAVES; w++) {
            // Scales are 1.0, 0.7 and 0.4 for waves 0, 1 and 2; wave 0 is thick and opaque, the
            // others thin and faint.
            float scale = 1f - w * 0.3f;
            paint.setStrokeWidth(w == 0 ? 3f : 1.5f);
            paint.setAlpha(w == 0 ? 255 : 120);
            path.reset();
            // Sampled every 4 px, with t running from 0 to 1 across the width.
            for (int x = 0; x <= width; x += 4) {
                float t = x * 1f / width;
                // 两端收拢的包络
                float envelope = (float) Math.pow(4 * t * (1 - t), 2);
                // The 0.05 floor keeps a small ripple when silent. The envelope is 0 at both ends
                // and 1 at the middle. The sine spans 1.5 cycles, and each wave is shifted by 0.8
                // rad.
                float y = centerY + maxHalf * Math.max(0.05f, amplitude) * scale * envelope
                        * (float) Math.sin(2 * Math.PI * 1.5 * t + phase + w * 0.8);
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        // When not running, one static frame is drawn and no further frame is scheduled. 16 ms
        // gives roughly 60 frames per second.
        if (running) {
            phase -= 0.25f;
            postInvalidateDelayed(16);
        }
    }
}
