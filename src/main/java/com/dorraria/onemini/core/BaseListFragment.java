/*
 * Base fragment for list screens. Refresh passes on to the FBaseListPresenter, and each lazy start
 * triggers it only while the presenter's list is empty, so a filled list keeps its data.
 */
package com.dorraria.onemini.core;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class BaseListFragment<V extends BaseListFragment, P extends FBaseListPresenter<V, T>, T> extends BaseFragment<V, P> {
    public SmartRefreshLayout refresh_layout;

    public void refresh() {
        mPresenter.refresh();
    }

    @Override
    protected void onFragmentStartLazy() {
        super.onFragmentStartLazy();
        if( mPresenter.list.size() == 0){
            refresh();
        }
    }
}
