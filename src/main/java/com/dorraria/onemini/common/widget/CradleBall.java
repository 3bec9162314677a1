/*
 * Custom view that draws one filled, anti-aliased circle in a configurable color. The color comes
 * from XML attributes when inflated, falling back to white, and onSizeChanged records the size
 * that onDraw uses.
 */
package com.dorraria.onemini.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dorraria.onemini.R;

public class CradleBall extends View {

    //画笔
    private Paint paint;
    //view宽度
    private int width;
    //view高度
    private int height;
    // loading动画颜色
    private int loadingColor = Color.WHITE;


    public CradleBall(Context context) {
        super(context);
        initView(null);
    }

    public CradleBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CradleBall(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CradleBall);
            // Index 0 is the first attribute declared in the CradleBall styleable; when it is
            // absent the color stays white.
            loadingColor = typedArray.getColor(0, Color.WHITE);
            typedArray.recycle();
        }
        paint = new Paint();
        paint.setColor(loadingColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制小球
        canvas.drawCircle(width / 2, height / 2, width / 2, paint);
    }

    /**
     * 设置loading动画颜色
     *
     * @param loadingColor
     */
    public void setLoadingColor(int loadingColor) {
        this.loadingColor = loadingColor;
        paint.setColor(loadingColor);
        // postInvalidate schedules a redraw and may be called from a non-UI thread.
        postInvalidate();
    }

    /**
     * 获取loading动画颜色
     *
     * @return
     */
    public int getLoadingColor() {
        return loadingColor;
    }
}
