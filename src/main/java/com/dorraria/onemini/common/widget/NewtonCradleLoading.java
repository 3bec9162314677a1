/*
 * Lays out a row of five equal balls and animates only the two at the ends. Each end ball has one
 * infinitely repeating translate animation. Its interpolator turns a cycle of four DURATION spans
 * into a half-sine swing out and back, followed by an equally long rest. The right ball's phase is
 * offset by half a cycle, so the two ends take turns. start and stop attach or clear these
 * animations and track the state in isStart.
 */
package com.dorraria.onemini.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

/**
 * 牛顿摆 loading：一排 CradleBall，两端的小球轮流摆出再摆回
 */
public class NewtonCradleLoading extends LinearLayout {

    private static final int BALL_COUNT = 5;
    // 小球直径 dp
    private static final int BALL_SIZE_DP = 8;
    // 单程摆动时长
    private static final int DURATION = 300;

    private CradleBall[] balls;
    private TranslateAnimation leftAnimation;
    private TranslateAnimation rightAnimation;
    private boolean isStart = false;

    public NewtonCradleLoading(Context context) {
        super(context);
        initView(context);
    }

    public NewtonCradleLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NewtonCradleLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts dp to pixels with rounding; at density 2.0 this is 8 × 2 + 0.5 = 16.5, which
        // truncates to 16 px.
        int size = (int) (BALL_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        // 两端留出摆动的空间
        setPadding(size * 2, 0, size * 2, 0);
        // Turning clipping off lets the end balls draw outside their own bounds and into the
        // padding while they swing.
        setClipChildren(false);
        setClipToPadding(false);
        balls = new CradleBall[BALL_COUNT];
        for (int i = 0; i < BALL_COUNT; i++) {
            balls[i] = new CradleBall(context);
            addView(balls[i], new LayoutParams(size, size));
        }

        // Each end ball swings 1.5 ball widths outward; with size 16 px that is ±24 px, which fits
        // inside the 32 px side padding.
        leftAnimation = swing(-size * 1.5f, 0f);
        rightAnimation = swing(size * 1.5f, 0.5f);
    }

    /**
     * 一个来回（两个单程）摆出再摆回，另一个来回静止，无限重复；两端的小球错开半个周期，轮流摆动。
     * 每个小球只有一个重复的动画，不在动画结束回调里接着开始下一个
     */
    private TranslateAnimation swing(float toX, final float phase) {
        TranslateAnimation animation = new TranslateAnimation(0, toX, 0, 0);
        // One cycle is 4 × 300 = 1200 ms: the swing uses the first 600 ms and the rest uses the
        // other 600 ms.
        animation.setDuration(DURATION * 4);
        animation.setInterpolator(input -> {
            // Worked example: for the left ball (phase 0), input 0.25 gives t = 0.25 and sin(π/2)
            // = 1, the full swing. For the right ball (phase 0.5), the same input gives t = 0.75,
            // so it returns 0 and the ball is at rest. At input 0.75 the roles are reversed.
            float t = (input + phase) % 1f;
            return t < 0.5f ? (float) Math.sin(Math.PI * t * 2) : 0f;
        });
        animation.setRepeatMode(Animation.RESTART);
        animation.setRepeatCount(Animation.INFINITE);
        return animation;
    }

    public void start() {
        // Repeated calls while running do nothing, so the animations are not restarted mid-swing.
        if (isStart) {
            return;
        }
        isStart = true;
        balls[0].startAnimation(leftAnimation);
        balls[BALL_COUNT - 1].startAnimation(rightAnimation);
    }

    public void stop() {
        isStart = false;
        // Clears every ball, including the middle ones that never received an animation.
        for (CradleBall ball : balls) {
            ball.clearAnimation();
        }
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * 设置小球颜色
     */
    public void setLoadingColor(int color) {
        for (CradleBall ball : balls) {
            ball.setLoadingColor(color);
        }
    }
}
