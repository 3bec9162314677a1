/*
 * Catches IndexOutOfBoundsException from the default layout pass and logs it, so a layout pass
 * that runs while the adapter data is swapped is skipped rather than crashing the app.
 */
package com.dorraria.onemini.record.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorraria.onemini.utils.LogUtils;

/**
 * 录音列表的LayoutManager：列表数据在刷新时被整体替换，布局时越界不再崩溃
 */
public class LinearLayoutManagerWrap extends LinearLayoutManager {

    public LinearLayoutManagerWrap(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtils.e("LinearLayoutManagerWrap", e.getMessage());
        }
    }
}
