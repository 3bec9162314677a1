/*
 * Base activity for list screens: refresh simply passes on to the ABaseListPresenter, and the
 * refresh layout field is never assigned here.
 */
package com.dorraria.onemini.core;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public abstract class BaseListActivity<V  extends BaseListActivity, P  extends ABaseListPresenter<V,T>,T> extends BaseActivity<V,P> {
    public SmartRefreshLayout refresh_layout;
    public void refresh() {
        mPresenter.refresh();
    }
}
