/*
 * Drives paged loading for a list fragment. loadData requests the next page through the subclass's
 * createObservable, appends the items to list, advances pageNum and pageTime, and updates the
 * fragment's refresh layout and its empty or error views. isLoading blocks overlapping requests,
 * and isAll stops requests once a short page arrives. refresh resets paging and bumps
 * loadGeneration so that callbacks from earlier requests are ignored.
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
 * 分页加载器
 * 用于管理listView的分页加载逻辑
 */
public abstract class FBaseListPresenter<V extends BaseListFragment,T> extends BasePresenter<V> {
    public List<T> list = new ArrayList<>();
    /**
     * Next page to request; a value of 1 means the next response replaces the list instead of
     * appending to it.
     */
    protected int pageNum = 1;
    protected int size = 10;
    public boolean isAll = false;
    public boolean isLoading = false;
    /**
     * Key of the last loaded item from setPageTime; 0 also marks a first-page load.
     */
    public long pageTime = 0;
    /**
     * tempIndex and tempPageTime snapshot paging after each success, and the error handlers
     * restore them.
     */
    private int tempIndex = 1;
    private long tempPageTime;
    private boolean isTempAll = false;
    /**
     * Incremented by refresh; each request captures it and drops its callbacks once it no longer
     * matches.
     */
    private int loadGeneration = 0;

    /**
     * 获取更多数据
     * @param showLoading 是否展示loading界面（仅在加载第一页时生效）
     */
    public void loadData(final boolean showLoading) {
        // Skips the call while a request is in flight or after the last page, so repeated scroll
        // triggers send no duplicate requests.
        if(isLoading || isAll){
            return;
        }

        isLoading = true;
        final int generation = loadGeneration;
        createObservable()
                .subscribeOn(Schedulers.io())
                .compose(loadViewSchTrans(showLoading && (pageNum==1||pageTime==0)))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseSubscriber<PageDataBean<T>>() {
                    @Override
                    public void onSuccess(PageDataBean<T> data) {
                        if (generation != loadGeneration) return;
                        // 数据处理
                        if (pageNum == 1 || pageTime == 0) {
                            list.clear();
                        }
                        // A non-zero server page number wins: a response pageNum of 3 gives 4,
                        // while a pageNum of 0 with a local value of 1 gives 2.
                        pageNum = (data.pageNum == 0 ? pageNum : data.pageNum) + 1;
                        tempIndex = pageNum;
                        // A page shorter than size ends paging; with size 10, seven items set
                        // isAll.
                        isAll = data.list == null || data.list.size() < size;
                        if(data.list != null){
                            list.addAll(data.list);
                        }
                        if (list.size() != 0) {
                            // With the default setPageTime returning -1, pageTime becomes non-zero
                            // after any non-empty load, so later pages append.
                            pageTime = setPageTime(list.get(list.size() - 1));
                            tempPageTime = pageTime;
                        }

                        // view初始化
                        getView().hideNetWorkErrorView();
                        getView().hideNoDataView();
                        getView().refresh_layout.finishRefresh(true);
                        getView().refresh_layout.finishLoadMore(500,true,isAll);
                        onPageLoadSuc();

                        if (isAll){
                            if(list.size() == 0) {
                                // Shows the empty-data view only when the whole list is empty, not
                                // when a later page merely ends it.
                                getView().showNoDataView(getEmptyPageStr(), getEmptyPageIconRes(), null);
                            }
                            onPageLoadAll();
                        }else{
                            getView().refresh_layout.setNoMoreData(isAll);
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        if (generation != loadGeneration) return;
                        // Rolls paging back to the last successful state so the next loadData
                        // retries the same page.
                        pageNum = tempIndex;
                        pageTime = tempPageTime;
                        isAll = isTempAll;

                        onPageLoadError(errorMsg);
                    }

                    @Override
                    public void onFailed(BaseResponse failedLoginBean) {
                        if (generation != loadGeneration) return;
                        pageNum = tempIndex;
                        pageTime = tempPageTime;
                        isAll = isTempAll;

                        onPageLoadFail(failedLoginBean);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        // super.onEnd runs for every request, but only the current generation
                        // clears isLoading and hides the loading view.
                        if (generation != loadGeneration) return;
                        isLoading = false;
                        getView().hideLoadingView();
                    }
                });
    }

    /**
     * 服务器返回error
     */
    public void onPageLoadError(String errorMsg) {
        // Keeps already loaded items visible when a later page fails; the error page covers only
        // an empty list.
        if (list.size() == 0) {
            getView().showNetWorkErrorView(null);
        }
        getView().refresh_layout.finishRefresh (false);
        getView().refresh_layout.finishLoadMore (false);
    }

    /**
     * 服务器返回fail
     */
    public void onPageLoadFail(BaseResponse failedLoginBean) {
        // A failed response is handled like an error, using its msg.
        onPageLoadError(failedLoginBean.msg);
    }

    /**
     * 时间处理接口
     */
    public long setPageTime(T t){
        // Override to derive pageTime from the last loaded item.
        return -1;
    }

    /**
     * 加载成功回调
     */
    public abstract void onPageLoadSuc();

    /**
     * 全部加载完成回调
     */
    public void onPageLoadAll(){}

    public void refresh(){
        // Invalidates the callbacks of any in-flight request, and clearing isLoading lets the new
        // first-page load start instead of being skipped.
        loadGeneration++;
        isLoading = false;
        pageNum = 1;
        pageTime = 0;
        isAll = false;
        loadData(false);
    }

    /**
     * 创建分页数据请求
     */
    public abstract Observable<BaseResponse<PageDataBean<T>>> createObservable();

    /**
     * 获取空数据页图标
     */
    public int getEmptyPageIconRes(){
        return R.drawable.empty_no_article;
    }

    /**
     * 获取空数据页文案
     */
    public String getEmptyPageStr(){
        return "当前没有数据，点击刷新";
    }
}
