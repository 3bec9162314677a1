/*
 * Pages through the charge list from the server for a MyPackageActivity view and keeps every
 * loaded page in mDatas. refreshData resets to page 1 and marks the next result to replace the
 * list, while loadMore advances pageNum and appends. A response of fewer than ISALLNUMBER items
 * sets isAll, which tells the caller no more pages remain. A failed load-more rolls pageNum back,
 * so the next loadMore asks for the same page again.
 */
package com.dorraria.onemini.account.presenter;

import android.util.ArrayMap;

import com.dorraria.onemini.account.bean.ChargeListBean;
import com.dorraria.onemini.account.view.MyPackageActivity;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.core.BasePresenter;
import com.dorraria.onemini.http.HttpResponseSubscriber;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyPackagePresenter extends BasePresenter<MyPackageActivity> {


    private boolean isAll;

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {

        this.isAll = all;
    }

    /**
     * Page number sent to the server; it starts at 1 and loadMore increments it before the
     * request.
     */
    int pageNum = 1;
    /**
     * Page-size threshold: a page of fewer than 10 entries marks the list as complete.
     */
    private static final int ISALLNUMBER = 10;
    private boolean isRefresh = false;


    private final ArrayList<ChargeListBean> mDatas = new ArrayList<>();


    /**
     * 获取充值列表
     */
    public void getChargeList() {
        ArrayMap<String, String> arrayMap = new ArrayMap<>();
        arrayMap.put("pageNum", "" + pageNum);

        ServiceFactory.getInstance().createService(OMServiceApi.class).getChargeList(arrayMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResponseSubscriber<List<ChargeListBean>>() {

                    @Override
                    public void onSuccess(List<ChargeListBean> list) {
                        // Only a refresh clears old data, and it does so when the response
                        // arrives, so the old list stays shown until then. For example, after
                        // pages 1 and 2 hold 20 items, a refresh returning 10 items leaves 10.
                        if (!mDatas.isEmpty() && isRefresh) {
                            mDatas.clear();
                        }
                        // For example, 7 items is below 10 and sets isAll true, while exactly 10
                        // sets it false, so a final page of exactly 10 needs one more request to
                        // reach isAll.
                        if (list.size() < ISALLNUMBER) {
                            setAll(true);
                        } else {
                            setAll(false);
                        }
                        mDatas.addAll(list);
                        getView().loadSuc();

                    }

                    @Override
                    public void onFailed(BaseResponse baseResponse) {
                        super.onFailed(baseResponse);
                        // A failed refresh leaves pageNum at 1; a failed load-more undoes the
                        // increment loadMore made.
                        if (!isRefresh) pageNum--;
                        getView().loadFail();
                    }


                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        if (!isRefresh) pageNum--;
                        getView().loadFail();
                    }
                });
    }

    /**
     * 刷新
     */
    public void refreshData() {
        isRefresh = true;
        pageNum = 1;
        getChargeList();

    }

    /**
     * 加载更多
     */
    public void loadMore() {
        isRefresh = false;
        pageNum++;
        getChargeList();
    }


    /**
     * 获取充值列表
     * @return ArrayList<ChargeListBean>
     */
    public ArrayList<ChargeListBean> getDataList() {
        return mDatas;
    }

}
