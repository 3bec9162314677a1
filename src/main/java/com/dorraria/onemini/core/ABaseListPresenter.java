/*
 * A paging presenter that fetches list pages from a subclass-supplied observable, collects them in
 * the shared list, and drives the view's refresh layout, empty view and error view. loadData
 * requests the page at pageNum and, on success, advances pageNum and pageTime. refresh bumps a
 * generation counter so callbacks from older requests are ignored, resets paging and loads again.
 * The temp fields keep the last successful paging position so a failed request rolls back to it.
 * isLoading and isAll make loadData skip while a request is running or after the last page.
 */
package com.dorraria.onemini.core;

import com.dorraria.onemini.R;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.core.bean.PageDataBean;
import com.dorraria.onemini.http.HttpResponseSubscriber;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了最基础的上拉加载更多的逻辑
 *
 */
public abstract class ABaseListPresenter<V extends BaseListActivity, T> extends BasePresenter<V> {

    public List<T> list = new ArrayList();
    /**
     * 页数
     */
    protected int pageNum = 1;
    /**
     * 每页条数
     */
    protected int size = 10;
    /**
     * 是否已全部加载
     */
    public boolean isAll = false;
    /**
     * 正在加载更多
     */
    public boolean isLoading = false;
    /**
     * 页面参照时间
     */
    public long pageTime = 0;

    private long tempPageTime = 0;
    private int tempIndex = 1;
    private boolean isTempAll = false;
    /**
     * refresh increments this; each request captures it, and its callbacks return early once it no
     * longer matches.
     */
    private int loadGeneration = 0;

    public void loadData(boolean isSleep) {
        if (isLoading || isAll) return;
        isLoading = true;
        final int generation = loadGeneration;
        createObservable()
                .subscribeOn(Schedulers.io())
                .compose(loadViewSchTrans(pageNum == 1 && pageTime == 0 ? isSleep : false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseSubscriber<PageDataBean<T>>() {
                    @Override
                    public void onSuccess(PageDataBean<T> pageData) {
                        if (generation != loadGeneration) return;
                        // The list is replaced instead of appended when this is page one or no
                        // reference time is set.
                        if (pageNum == 1 || pageTime == 0) {
                            list.clear();
                        }
                        if (null != pageData.list) {
                            list.addAll(pageData.list);
                        }
                        getView().hideNetWorkErrorView();
                        getView().hideNoDataView();
                        getView().refresh_layout.finishRefresh(true);
                        // A null list or a short page marks the end, e.g. 7 items with size 10
                        // sets isAll.
                        isAll = null == pageData.list || pageData.list.size() < size;
                        isTempAll = isAll;
                        getView().refresh_layout.finishLoadMore(500, true, isAll);
                        onPageLoadSuc();
                        // The next page is the server's pageNum plus one, or the local pageNum
                        // plus one when the server sends 0; e.g. server 3 gives 4.
                        pageNum = (pageData.pageNum == 0 ? pageNum : pageData.pageNum) + 1;
                        tempIndex = pageNum;
                        if (list.size() != 0) {
                            // The reference time comes from the last item held; with the default
                            // setPageTime it becomes -1.
                            pageTime = setPageTime(list.get(list.size() - 1));
                            tempPageTime = pageTime;
                        }
                        if (isAll) {
                            if (list.size() == 0) {
                                getView().showNoDataView(getEmptyPageStr(), getEmptyPageIconRes(), null);
                            }
                            onPageLoadAll();
                        } else {
                            getView().refresh_layout.setNoMoreData(isAll);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (generation != loadGeneration) return;
                        // Restores the state saved at the last success, so a failed refresh
                        // returns pageNum, pageTime and isAll to their values before refresh reset
                        // them.
                        pageNum = tempIndex;
                        pageTime = tempPageTime;
                        isAll = isTempAll;
                        onPageLoadError(msg);
                    }

                    @Override
                    public void onFailed(BaseResponse response) {
                        if (generation != loadGeneration) return;
                        pageNum = tempIndex;
                        pageTime = tempPageTime;
                        isAll = isTempAll;
                        onPageLoadFail(response);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // super.onEnd always runs, but only the current request clears isLoading
                        // and hides the loading view.
                        if (generation != loadGeneration) return;
                        isLoading = false;
                        getView().hideLoadingView();
                    }
                });
    }

    public void onPageLoadFail(BaseResponse response) {
        onPageLoadError(response.msg);
    }

    /**
     * The error view appears only when nothing is loaded; otherwise items stay and only the
     * refresh and load-more indicators finish as failed.
     */
    public void onPageLoadError(String msg) {
        if (list.size() == 0) {
            getView().showNetWorkErrorView(null);
        }
        getView().refresh_layout.finishRefresh(false);
        getView().refresh_layout.finishLoadMore(false);
    }

    public void refresh() {
        loadGeneration++;
        // Cleared so loadData is not skipped while an older request is still running; that
        // request's callbacks are dropped by the generation check.
        isLoading = false;
        pageNum = 1;
        pageTime = 0;
        isAll = false;
        loadData(false);
    }

    /**
     * Subclasses return the item's reference time; the default -1 keeps pageTime nonzero after the
     * first success.
     */
    protected long setPageTime(T t) {
        return -1;
    }

    public abstract Observable<BaseResponse<PageDataBean<T>>> createObservable();

    public abstract void onPageLoadSuc();

    /**
     * Called after the last page arrives; does nothing by default.
     */
    public void onPageLoadAll() {

    }

    public String getEmptyPageStr() {
        return "当前没有数据，点击刷新";
    }

    public int getEmptyPageIconRes() {
        return R.drawable.empty_no_article;
    }
}
