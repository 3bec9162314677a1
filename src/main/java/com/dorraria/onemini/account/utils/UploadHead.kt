/*
 * Uploads a list of local files to Qiniu storage and emits the public URL of each upload. A Qiniu
 * upload token is fetched first on the IO scheduler. flatMap then turns that token into a new
 * Observable that starts one upload per path and pushes an UpFileBean for each upload that reports
 * OK.
 */
package com.dorraria.onemini.account.utils

import android.util.ArrayMap
import com.qiniu.android.storage.UpCompletionHandler
import com.dorraria.onemini.account.bean.UpFileBean
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.QiNiuUtil
import com.dorraria.onemini.utils.ToastUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.File

class UploadHead  {
    fun updateFiles(filePaths: MutableList<String>): Observable<UpFileBean> {
        val params = ArrayMap<String, String>()
        return ServiceFactory.getInstance().createService(OMServiceApi::class.java).getQiNiuToken(params)
                .subscribeOn(Schedulers.io())
                .map { baseResp ->
                    baseResp.data
                }
                .flatMap { tokenBean ->
                    Observable.create(ObservableOnSubscribe<UpFileBean> {
                        for ((index, filePath) in filePaths.withIndex()) {

                            // The key is the current millisecond count plus the file's index and
                            // the Onemini suffix, so a clock reading of 1234 for the first file
                            // gives 12340Onemini.
                            val key = System.currentTimeMillis().toString() + index + "Onemini"
                            QiNiuUtil.getInstance().updata(File(filePath), key, tokenBean.token, UpCompletionHandler { key, info, response ->
                                if (info != null) {
                                    if (info.isOK) {
                                        val upFileBean = UpFileBean()
                                        // The emitted URL is the token's baseUrl with the key
                                        // appended directly, with no separator added.
                                        upFileBean.fileurl = tokenBean.baseUrl+key
                                        it.onNext(upFileBean)
                                        LogUtils.i("updateFiles***"+tokenBean.baseUrl+key)
                                    }else{
                                        // A failed upload shows a toast and signals an error on
                                        // the emitter, while a null info emits nothing at all.
                                        ToastUtil.showMessage("七牛上传文件失败")
                                        it.onError(Throwable("上传图像失败"))
                                    }
                                }
                            }, null)
                        }
                    })
                }

    }




}
