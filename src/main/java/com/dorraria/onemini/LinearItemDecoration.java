/*
 * Draws a one-pixel divider of a given color below each row of a vertical RecyclerView, except the
 * last row. getItemOffsets reserves the space, and onDraw paints into it across the parent's width
 * inside its padding.
 */
package com.dorraria.onemini;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 竖直列表的分隔线（1px，指定颜色），画在每项下方，最后一项除外
 */
public class LinearItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint;
    // 分隔线高度
    private final int mDividerHeight = 1;

    public LinearItemDecoration(int color) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with 5 items, positions 0 to 3 get a 1 px bottom offset and position 4 gets
        // none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = mDividerHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts below the child's bottom margin, so it sits in the gap that
            // getItemOffsets reserved under that row.
            int top = child.getBottom() + params.bottomMargin;
            c.drawRect(left, top, right, top + mDividerHeight, mPaint);
        }
    }
}
