/*
 * Stand-in for SmartRefreshLayout 1.x's OnRefreshLoadMoreListener: called when the layout starts
 * a refresh or a load of the next page.
 */
package com.scwang.smartrefresh.layout.listener;

import android.support.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnRefreshListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
