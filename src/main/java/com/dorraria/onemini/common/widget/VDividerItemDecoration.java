/*
 * Adds a gap of space pixels above each RecyclerView item except the first. When given a nonzero
 * color, it also paints a bar of that color and height in each gap between visible children.
 */
package com.dorraria.onemini.common.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 垂直方向的item分隔线
 */

public class VDividerItemDecoration extends RecyclerView.ItemDecoration {
    private ColorDrawable mDivider;
    // 分割线的宽度
    private int space;

    public VDividerItemDecoration(int space) {
        this.space = space;
    }

    public VDividerItemDecoration(int color, int space) {
        if (color != 0) {
            mDivider = new ColorDrawable(color);

        }
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 gets no top offset; NO_POSITION (-1), which a removed view reports, also
        // fails this test.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (mDivider == null || parent.getLayoutManager().getChildCount() == 0) {
            return;

        }
        int childCount = parent.getChildCount();
        // Stops one short of the last child, since a bar is drawn only where a following child
        // exists.
        for (int i = 0; i < childCount - 1; i++) {
            View view = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view
                    .getLayoutParams();

            // Centres the bar in the next child's top decoration: with a 10 px decoration and
            // space 4, heightDiff is (10 - 4) / 2 = 3, so the bar starts 3 px below this child's
            // bottom margin.
            float heightDiff = (parent.getLayoutManager().getTopDecorationHeight(parent.getChildAt(i + 1))-space)/2;

            int left = parent.getLayoutManager().getLeftDecorationWidth(view);//获取分割线左边界

            int right = parent.getWidth() - parent.getLayoutManager().getRightDecorationWidth(view);//获取分割线右边界
            int top = (int) (view.getBottom() + layoutParams.bottomMargin + heightDiff);
            int bottom = top + space;
            mDivider.setBounds(left, top, right, bottom);

            mDivider.draw(c);
        }
    }
}
