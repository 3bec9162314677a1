/*
 * Serves MyOneMiniActivity with a firmware query, an app update check and an APK download.
 * queryFirmware and checkUp each send a request with an empty parameter map, switch to the main
 * thread and hand the result to the view. mIsDestroy is set through setIsDestroy and suppresses
 * each of those view calls once the screen is going away. downloadApk opens a DownFileDialog for
 * the update's download URL.
 */
package com.dorraria.onemini.account.presenter

import android.util.ArrayMap

import com.dorraria.onemini.account.bean.QueryFirmwarebean
import com.dorraria.onemini.account.view.MyOneMiniActivity
import com.dorraria.onemini.bean.BaseResponse
import com.dorraria.onemini.common.bean.AppUpdateBean
import com.dorraria.onemini.common.dialog.DownFileDialog
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.http.HttpResponseSubscriber
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MyOneMiniPresenter : BasePresenter<MyOneMiniActivity>() {

    /**
     * Read in every callback below that touches the view; the network calls themselves are not
     * cancelled.
     */
    var mIsDestroy = false

    fun queryFirmware() {
        val map = ArrayMap<String, String>()
        ServiceFactory.getInstance()
                .createService(OMServiceApi::class.java)
                .queryFirmware(map)
                .compose(loadViewSchTrans())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<QueryFirmwarebean>() {
                    // t is nullable and is passed to showUpgradeDialog unchanged. Failures fall to
                    // HttpResponseSubscriber's default handling, since only onSuccess is
                    // overridden.
                    override fun onSuccess(t: QueryFirmwarebean?) {
                        if (mIsDestroy) {
                            return
                        }

                        view.showUpgradeDialog(t)

                    }
                })
    }
    /**
     * 检查是否有更新
     */
    fun checkUp() {
        val map = ArrayMap<String, String>()
        ServiceFactory.getInstance()
                .createService(OMServiceApi::class.java)
                .checkUpdate(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpResponseSubscriber<AppUpdateBean>() {
                    override fun onSuccess(t: AppUpdateBean) {
                        if (mIsDestroy) {
                            return
                        }
                        view.showUpdateInfoSuc(t)
                    }

                    // super runs first, so the base handling happens even after destroy; only the
                    // view call is skipped.
                    override fun onFailed(baseResponse: BaseResponse<*>) {
                        super.onFailed(baseResponse)
                        if (mIsDestroy) {
                            return
                        }
                        view.showError()
                    }

                    override fun onError(errorMsg: String) {
                        super.onError(errorMsg)
                        if (mIsDestroy) {
                            return
                        }
                        view.showError()
                    }
                })
    }

    fun setIsDestroy(isDestroy: Boolean) {
        this.mIsDestroy = isDestroy
    }

    /**
     * No mIsDestroy check here. The view is used as the dialog's context, and the URL comes from
     * an AppUpdateBean such as the one checkUp delivers.
     */
    fun downloadApk(content: AppUpdateBean) {
        val dialog = DownFileDialog(view)
        dialog.setUrl(content.downloadURL)
        dialog.show()
    }
}
