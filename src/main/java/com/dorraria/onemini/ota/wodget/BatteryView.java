package com.dorraria.onemini.ota.wodget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorraria.onemini.R;

/**
 * The headset's battery: a shell with a terminal on the right, its inside in the colour set by
 * setColor, filled from the left by the charge (green, red below 20%).
 */
public class BatteryView extends View {
    private static final int LOW_POWER = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    //电量 0-100
    private int power = 0;
    //电池内部颜色
    private int insideColor = Color.WHITE;

    public BatteryView(Context context) {
        super(context);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param power the charge in percent, 0-100
     */
    public void setPower(int power) {
        this.power = Math.max(0, Math.min(100, power));
        invalidate();
    }

    /**
     * @param colorRes the colour resource of the battery's inside
     */
    public void setColor(int colorRes) {
        this.insideColor = getResources().getColor(colorRes);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        float stroke = Math.max(2f, h / 14f);
        float terminal = w / 12f;
        float radius = h / 8f;

        //外壳
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getResources().getColor(R.color.gray_9));
        rect.set(0, 0, w - terminal, h);
        canvas.drawRoundRect(rect, radius, radius, paint);
        //正极
        rect.set(w - terminal, h / 3f, w, h * 2f / 3f);
        canvas.drawRect(rect, paint);
        //内部
        paint.setColor(insideColor);
        rect.set(stroke, stroke, w - terminal - stroke, h - stroke);
        canvas.drawRect(rect, paint);
        //电量
        float gap = stroke;
        float left = stroke + gap;
        float right = w - terminal - stroke - gap;
        paint.setColor(power < LOW_POWER ? Color.RED : getResources().getColor(R.color.gray_6ce384));
        rect.set(left, stroke + gap, left + (right - left) * power / 100f, h - stroke - gap);
        canvas.drawRect(rect, paint);
    }
}
