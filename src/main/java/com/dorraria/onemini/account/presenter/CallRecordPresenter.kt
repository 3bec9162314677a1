/*
 * Loads call history page by page and deletes records by id, running each request on an IO thread
 * and handling the result on the main thread. OnRefreshData and OnLoadMore set pageNum and
 * isRefresh before calling getcallRecord. The callbacks of getcallRecord then update mDatas, isAll
 * and pageNum and notify the activity.
 */
package com.dorraria.onemini.account.presenter

import android.util.ArrayMap

import com.dorraria.onemini.account.bean.CallHistoryBean
import com.dorraria.onemini.account.view.CallRecordActivity
import com.dorraria.onemini.bean.BaseResponse
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.http.HttpResponseSubscriber
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.MiniUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CallRecordPresenter : BasePresenter<CallRecordActivity>() {
    /**
     * Next page to request, starting at 1. Load-more raises it before the call, and a failed load
     * lowers it again.
     */
    var pageNum = 1
    var mDatas: ArrayList<CallHistoryBean> = ArrayList()
    var isAll: Boolean = false
    /**
     * Read only when a page arrives, so the old list stays in place until the refreshed first page
     * replaces it.
     */
    private var isRefresh: Boolean = false

    fun getcallRecord() {
        val params = ArrayMap<String, String>()
        params["pageNum"] = pageNum.toString() + ""
        // Kept so the failure handlers can tell whether pageNum has moved since this request was
        // sent.
        val requestPage = pageNum
        ServiceFactory.getInstance()
                .createService(OMServiceApi::class.java)
                .getCallHistory(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<List<CallHistoryBean>>() {
                    override fun onSuccess(t: List<CallHistoryBean>?) {
                        if (t != null) {
                            if (!(mDatas!!.isEmpty()) && isRefresh) {
                                mDatas.clear()
                            }
                            // a page shorter than ISALLNUMBER means there is nothing more to load
                            isAll = if (t.size < ISALLNUMBER) {
                                true
                            } else {
                                false
                            }

                            // With ISALLNUMBER at 10, a page of 7 sets isAll, while a full page of
                            // 10 leaves it false even if no further records exist.
                            mDatas!!.addAll(t)
                        }
                        // Also called when the body is null, in which case the list is left
                        // unchanged.
                        view.getDataSuc()
                    }

                    override fun onError(errorMsg: String?) {
                        super.onError(errorMsg)
                        // A failed load-more from page 1 to 2 goes back to 1, so the next one asks
                        // for 2 again. Page 1 is never lowered, and a page reset by a newer
                        // refresh is left as it is.
                        if (requestPage > 1 && pageNum == requestPage) pageNum--
                        view.showFail()
                    }

                    override fun onFailed(baseResponse: BaseResponse<*>?) {
                        super.onFailed(baseResponse)
                        if (requestPage > 1 && pageNum == requestPage) pageNum--
                        view.showFail()
                    }
                })

    }

    val dataList: ArrayList<CallHistoryBean>
        get() {
        return mDatas
    }
    private val ISALLNUMBER = 10

    fun OnRefreshData() {
        isRefresh = true
        pageNum = 1
        getcallRecord()
    }

    fun OnLoadMore() {
        isRefresh = false
        pageNum++
        getcallRecord()
    }

    fun deleCallRecord(filter: List<CallHistoryBean>) {
        val idList = filter!!.map {
            it.id
        }
        // Ids 3 and 8 become "3,8", which is sent as flowId.
        val idString = idList.joinToString(",")
        LogUtils.i("deleCallRecord*****" + idString)
        doDeleCallRecord(idString)

    }

    private fun doDeleCallRecord(idString: String) {
        val map = ArrayMap<String, String>()
        map["flowId"] = idString
        ServiceFactory.getInstance()
                .createService(OMServiceApi::class.java)
                .deleCallHistory(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<String>() {
                    override fun onSuccess(t: String?) {
                        LogUtils.i("删除成功 更新UI");
                        view.deleSuc()
                    }
                })
    }

    fun goEvaluate(h5: MiniUtil.H5TokenCallBack) {
        MiniUtil.getH5Token(h5)
    }


}
