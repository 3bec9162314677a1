/*
 * A vertical list that, on every scroll-state change, tells an optional listener whether its first
 * item is visible and whether it rests at the last item. All three constructors run init, which
 * installs its own LinearLayoutManager and the scroll listener. The bottom check reads that same
 * manager through the public field.
 */
package com.dorraria.onemini.im.widgt;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 封装了RecyclerView
 */

public class CommonRecyclerListView extends RecyclerView {
    /**
     * isVisBottom reads this field rather than getLayoutManager(), so it must stay the manager
     * attached to the list.
     */
    public LinearLayoutManager linearLayoutManager;
    private OnRecycleViewTopAndBottomListener mOnRecycleViewTopAndBottomListener;


    public CommonRecyclerListView(Context context) {
        super(context);
        init(context);
    }

    public CommonRecyclerListView(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonRecyclerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Tells RecyclerView that adapter content changes do not alter the list's own size, so it
        // can skip relayouts of itself.
        setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        setLayoutManager(linearLayoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Position 0 means the first item is at least partly on screen, not necessarily
                // fully; an empty list gives NO_POSITION (-1) and so reports not-at-top.
                int firstVisiablePosition = layoutManager.findFirstVisibleItemPosition();
                //如果是第一个item
                if (firstVisiablePosition == 0) {
                    if (mOnRecycleViewTopAndBottomListener != null) {
                        mOnRecycleViewTopAndBottomListener.onScrollTop(true);
                    }
                } else {
                    if (mOnRecycleViewTopAndBottomListener != null) {
                        mOnRecycleViewTopAndBottomListener.onScrollTop(false);
                    }
                }

                // Bottom is only ever reported as true, and because isVisBottom requires the idle
                // state, it fires only once scrolling has stopped at the end.
                if (isVisBottom() && mOnRecycleViewTopAndBottomListener != null) {
                    mOnRecycleViewTopAndBottomListener.onScrollBottom(true);
                }
            }


            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //RecyclerView的属性canScrollVertically可以来判断能否滑动到顶部、能否滑动到底部
            }
        });
    }

    /**
     * 判断当前RecycleView是否为底部
     *
     * @return
     */
    private boolean isVisBottom() {
        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
        int visibleItemCount = linearLayoutManager.getChildCount();
        int totalItemCount = linearLayoutManager.getItemCount();
        int state = getScrollState();

        // visibleItemCount > 0 guards the empty list, where last position -1 would otherwise equal
        // totalItemCount - 1 = -1. With 20 items, this is true when item 19 is visible and
        // scrolling has stopped.
        return visibleItemCount > 0 && lastVisibleItemPosition == totalItemCount - 1
                && state == RecyclerView.SCROLL_STATE_IDLE;
    }

    public interface OnRecycleViewTopAndBottomListener {
        void onScrollTop(boolean scrollToTop);

        void onScrollBottom(boolean scrollToBottom);
    }

    public OnRecycleViewTopAndBottomListener getOnRecycleViewTopAndBottomListener() {
        return mOnRecycleViewTopAndBottomListener;
    }

    public void setOnRecycleViewTopAndBottomListener(OnRecycleViewTopAndBottomListener mOnRecycleViewTopAndBottomListener) {
        this.mOnRecycleViewTopAndBottomListener = mOnRecycleViewTopAndBottomListener;
    }
}
