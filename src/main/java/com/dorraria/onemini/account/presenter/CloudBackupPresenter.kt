/*
 * Drives the cloud backup screen. It opens a purchase web page once a shopping token arrives, and
 * it loads the user's current backup plan together with the backup goods list. getUserCloudInfo
 * zips the two requests into one CloudBackUpBean. That bean's dataStatus is BUY, RENEW or HIDE,
 * and its termTime holds a formatted date range; the bean goes to the view on the main thread.
 * isOnDestroy is set through setDestroy and keeps a late result from reaching the view. buyCloud
 * shows the loading view before the token request and hides it in both callbacks.
 */
package com.dorraria.onemini.account.presenter

import android.util.ArrayMap

import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.R
import com.dorraria.onemini.account.bean.CloudBackUpBean
import com.dorraria.onemini.account.bean.CloudInfoBean
import com.dorraria.onemini.account.bean.GoH5ShoopingBean
import com.dorraria.onemini.account.bean.GoodsBean
import com.dorraria.onemini.account.view.CloudBackupActivity
import com.dorraria.onemini.bean.BaseResponse
import com.dorraria.onemini.common.view.CommonWebActivity
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.MiniUtil
import com.dorraria.onemini.utils.ToastUtil

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

class CloudBackupPresenter : BasePresenter<CloudBackupActivity>() {

    /**
     * Simple class name, used as the tag in this presenter's log calls.
     */
    private val TAG = this::class.java.simpleName
    /**
     * BUY, RENEW and HIDE are the only values this presenter writes into
     * CloudBackUpBean.dataStatus before handing the bean to the view.
     */
    val BUY = "buy"
    val RENEW = "renew"
    val HIDE = "hide"
    /**
     * Checked only in onNext of getUserCloudInfo, so the error path still shows its toast after
     * setDestroy(true).
     */
    var isOnDestroy: Boolean = false

    fun buyCloud() {
        view.showLoadingView()
        MiniUtil.goH5Shooping("BackUp", object : MiniUtil.H5TokenCallBack {
            override fun getTokenSuc(goH5ShoopingBean: GoH5ShoopingBean?) {
                // A null bean opens no page, but the loading view below is still hidden.
                goH5ShoopingBean?.let {
                    goCloudShopping(it)
                }

                view.hideLoadingView()
            }

            override fun getTokenFail() {
                view.hideLoadingView()
            }
        })
    }

    /**
     * Leaves out an empty token or goods id instead of sending it as an empty value. The remaining
     * pairs and the "#/cloud/purchase" route go to MiniUtil.formatUrl, and CommonWebActivity opens
     * the resulting URL.
     */
    private fun goCloudShopping(goH5ShoopingBean: GoH5ShoopingBean) {
        LogUtils.i("goH5Shooping")
        val map = HashMap<String, String>(16)

        if (goH5ShoopingBean.getToken().isNotEmpty()) {
            map["token"] = goH5ShoopingBean.getToken()
        }

        if (goH5ShoopingBean.getGoodsid().isNotEmpty()) {
            map["goodsId"] = goH5ShoopingBean.getGoodsid()
        }

        CommonWebActivity.goWebActivity(
            MiniUtil.formatUrl(
                view,
                "#/cloud/purchase", map, true
            ), view
        )
    }

    /**
     * 获取当前云备份服务 套餐信息和商品数据
     */
    fun getUserCloudInfo() {
        // Restricts the goods list to the "BackUp" goods type.
        val paramsMap = ArrayMap<String, String>()
        paramsMap["goodsType"] = "BackUp"

        // Only the goods request is given an io scheduler here; the plan request is built without
        // one.
        val getGoodsList = ServiceFactory.getInstance().createService(OMServiceApi::class.java).getGoodsList(paramsMap)
            .subscribeOn(Schedulers.io())

        // The plan request is sent with no parameters.
        val cloudParams = ArrayMap<String, String>()
        val getUserCloudInfo =
            ServiceFactory.getInstance().createService(OMServiceApi::class.java).getUserCloudInfo(cloudParams)

        // zip waits for one emission from each request and pairs them. If either request fails, no
        // bean is built and the chain goes straight to onError.
        Observable.zip(getUserCloudInfo, getGoodsList,
            BiFunction { t1: BaseResponse<List<CloudInfoBean>>, t2: BaseResponse<List<GoodsBean>> ->
                val cloudBackUpBean = CloudBackUpBean()
                // Only the last record of the plan list is used; a null or empty list leaves
                // cloudInfoBean null.
                var cloudInfoBean: CloudInfoBean? = null
                val infoList = t1.data
                if (infoList != null && infoList.isNotEmpty()) {
                    cloudInfoBean = t1.data!!.last()
                }

                // Null when the goods list is null or empty, which leaves the BUY tag null below.
                val cloudGoodsBean: GoodsBean? = t2.data?.lastOrNull()

                // With no plan the when below matches no branch, so BUY and the goods tag stay as
                // the final state.
                if (cloudInfoBean == null) {
                    //没有任何云服务数据, 就只显示购买
                    cloudBackUpBean.tag = cloudGoodsBean?.goodsTag
                    cloudBackUpBean.dataStatus = BUY
                }

                //时间格式
                val termTime =
                    "${cloudInfoBean?.createTime?.substring(0, 4)}${OneApplication.getAppContext().getString(R.string.year)}" +
                            "${cloudInfoBean?.createTime?.substring(5, 7)}${OneApplication.getAppContext().getString(R.string.month)}" +
                            "${cloudInfoBean?.createTime?.substring(8, 10)}${OneApplication.getAppContext().getString(R.string.day)}"

                // Both dates are sliced from the raw timestamp at characters 0–3, 5–6 and 8–9, and
                // each slice is followed by the localized year, month or day word. A string
                // shorter than 10 characters makes substring throw inside the zip function, which
                // ends in onError and the network error toast.
                val expirationTime =
                    "${cloudInfoBean?.expirationTime?.substring(0, 4)}${OneApplication.getAppContext().getString(R.string.year)}" +
                            "${cloudInfoBean?.expirationTime?.substring(5, 7)}${OneApplication.getAppContext().getString(R.string.month)}" +
                            "${cloudInfoBean?.expirationTime?.substring(8, 10)}${OneApplication.getAppContext().getString(R.string.day)}"

                // Any dataStatus other than "Expired" or "InUse" leaves tag, dataStatus and
                // termTime unset on the returned bean.
                when (cloudInfoBean?.dataStatus) {
                    "Expired" -> {  // 套餐过期
                        when {
                            // If the plan expired within six months, the screen offers renewal and
                            // shows the old start–expiry range.
                            cloudInfoBean?.afterSixMonthFlag == "0" -> {
                                cloudBackUpBean.tag = cloudInfoBean?.goodsTag
                                cloudBackUpBean.dataStatus = RENEW  //过期六个月内, 显示续费
                                cloudBackUpBean.termTime = "$termTime-$expirationTime"
                            }
                            // If it expired more than six months ago, the screen offers a fresh
                            // purchase and sets no termTime.
                            cloudInfoBean?.afterSixMonthFlag == "1" -> {
                                cloudBackUpBean.tag = cloudInfoBean?.goodsTag
                                cloudBackUpBean.dataStatus = BUY
                            }
                        }

                    }

                    "InUse" -> {  //服务在期内
                        when {
                            // "0" means the plan is not in its last month; the action is hidden
                            // and only the validity range is shown.
                            cloudInfoBean?.lastMothFlag == "0" -> {
                                cloudBackUpBean.tag = cloudInfoBean?.goodsTag
                                cloudBackUpBean.dataStatus = HIDE  //显示服务有效期
                                cloudBackUpBean.termTime = "$termTime-$expirationTime"
                            }
                            // "1" means the plan is in its last month, so the screen offers
                            // renewal alongside the range.
                            cloudInfoBean?.lastMothFlag == "1" -> {
                                cloudBackUpBean.tag = cloudInfoBean?.goodsTag
                                cloudBackUpBean.dataStatus = RENEW
                                cloudBackUpBean.termTime = "$termTime-$expirationTime"  //还剩一个月就过期显示剩余日期 还显示续费
                            }
                        }
                    }
                }
                // This bean is the single value the zip emits.
                cloudBackUpBean
            })
            .compose(loadViewSchTrans())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CloudBackUpBean> {

                // The Disposable is not kept, so nothing here cancels the request; the isOnDestroy
                // flag guards the view instead.
                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(cloudBackUpBean: CloudBackUpBean) {
                    LogUtils.i(TAG, "onNext")
                    if (isOnDestroy) {
                        return
                    }
                    view.getUserCloudInfoSuc(cloudBackUpBean)

                }

                // Every failure logs its message and shows the default network error toast. That
                // includes either request failing and the date slicing throwing.
                override fun onError(e: Throwable) {
                    LogUtils.i(TAG, e.message.toString())
                    if (e.message.equals("List is empty")) {
                        //服务器没有返回套餐数据
                    }
                    ToastUtil.showMessage(view.getString(R.string.default_net_error))

                }

                override fun onComplete() {
                }
            })

    }

    fun setDestroy(b: Boolean) {
        isOnDestroy = b
    }
}
