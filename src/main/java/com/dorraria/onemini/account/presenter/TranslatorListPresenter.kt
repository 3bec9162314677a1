/*
 * Pages through the user's favorite translators from the server, accumulating them in mDatas, and
 * cancels a favorite. OnRefreshData resets to page 1 and later replaces the list, while OnLoadMore
 * advances pageNum and appends. Both go through getFavoritesList, whose handler reads isRefresh to
 * decide whether to clear first and whether to roll pageNum back on failure. isAll marks that the
 * last page has been reached.
 */
package com.dorraria.onemini.account.presenter

import android.util.ArrayMap

import com.dorraria.onemini.account.bean.FavoriteTranslatorListBean
import com.dorraria.onemini.account.view.TranslatorListFragment
import com.dorraria.onemini.bean.BaseResponse
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.http.HttpResponseSubscriber
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TranslatorListPresenter : BasePresenter<TranslatorListFragment>() {

    /**
     * A page shorter than this ends the list. For example, 7 items sets isAll true; exactly 10
     * sets false, and the next load may come back empty.
     */
    private val ISALLNUMBER = 10

    var mDatas: ArrayList<FavoriteTranslatorListBean> = ArrayList()

    var pageNum = 1//当前页

    private var isRefresh: Boolean = false

    var isAll: Boolean = false;

    fun getFavoritesList() {


        ServiceFactory.getInstance()
                .createService(OMServiceApi::class.java!!)
                .getFavoriteTranslatorList(ArrayMap<String, String>().apply {
                    put("pageNum", pageNum.toString())
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<List<FavoriteTranslatorListBean>>() {
                    override fun onSuccess(t: List<FavoriteTranslatorListBean>?) {
                        if (t != null) {

                            if (t.size < ISALLNUMBER) {
                                isAll = true
                            } else {
                                isAll = false
                            }

                            // Clearing waits for a successful refresh response, so existing items
                            // stay in place if the refresh fails.
                            if (!mDatas.isEmpty() && isRefresh) {
                                mDatas.clear()
                            }
                            mDatas.addAll(t)
                        }
                        // getDataSuc is called even when the body is null, leaving mDatas and
                        // isAll unchanged.
                        view.getDataSuc()
                    }

                    override fun onError(errorMsg: String?) {
                        super.onError(errorMsg)
                        // This undoes OnLoadMore's increment so a retry asks for the same page: a
                        // failure on page 3 returns pageNum to 2. A refresh stays at 1.
                        if (!isRefresh) pageNum--
                        view.getDataFail()

                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        super.onFailed(baseResponse)
                        if (!isRefresh) pageNum--
                        view.getDataFail()
                    }
                })
    }

    val dataList: ArrayList<FavoriteTranslatorListBean>
        get() {
        return mDatas
    }

    fun OnRefreshData() {
        isRefresh = true
        pageNum = 1
        getFavoritesList()

    }

    fun OnLoadMore() {
        //loadmore
        isRefresh = false
        pageNum++
        getFavoritesList()
    }

    fun cancleTranslator(bean: FavoriteTranslatorListBean) {

        // A null flowId or translator id is simply left out of the request map.
        val map = ArrayMap<String, String>().apply {
            bean.flowId?.let { put("flowId", it) }
            bean.translatorInfo?.let {
                it.id?.let { id -> put("translatorId", id) }
            }
        }

        ServiceFactory.getInstance().createService(OMServiceApi::class.java!!).addOrDeleteFavorite(map)

                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(loadViewSchTrans<BaseResponse<String>>())
                .subscribe(object : HttpResponseSubscriber<String>() {
                    override fun onSuccess(t: String?) {
                        // mDatas is not changed here; removing the entry is left to the view.
                        view.cancleSuc()
                    }
                })
    }


}
