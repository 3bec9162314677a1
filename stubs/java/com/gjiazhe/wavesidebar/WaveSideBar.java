/*
 * Stand-in for WaveSideBar (com.gjiazhe.wavesidebar.WaveSideBar): a vertical index bar drawing
 * the letters A to Z and "#". Touching or sliding over it selects the letter under the finger and
 * tells the OnSelectIndexItemListener each time the selected letter changes.
 */
package com.gjiazhe.wavesidebar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class WaveSideBar extends View {
    /**
     * Fixed here; WaveSideBar lets setIndexItems replace these letters.
     */
    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectIndexItemListener listener;
    private int selected = -1;

    public WaveSideBar(Context context) {
        this(context, null);
    }

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (float) getHeight() / INDEX_ITEMS.length;
        float x = getWidth() / 2f;
        // Letters are drawn in a straight column; WaveSideBar bulges the letters near the finger
        // into a wave, which this stub does not draw.
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            paint.setColor(i == selected ? Color.BLUE : Color.GRAY);
            float baseline = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(INDEX_ITEMS[i], x, baseline, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (getHeight() > 0) {
                    int index = (int) (event.getY() * INDEX_ITEMS.length / getHeight());
                    index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                    if (index != selected) {
                        selected = index;
                        invalidate();
                        if (listener != null) {
                            listener.onSelectIndexItem(INDEX_ITEMS[index]);
                        }
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
