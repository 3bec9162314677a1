/*
 * Background WorkManager job that uploads one saved recording's audio to Qiniu storage and then
 * reports it through MiniUtil.uploadMtLog. doWork finds the record's JSON in preferences using the
 * id from input data, and doUpLoad either finishes at once or starts the asynchronous toQiNiu
 * chain. Because doWork must return a Result synchronously, it blocks on a one-count latch that
 * trySuccess or tryAgain releases after setting the shared result field. Success deletes the
 * preference entry, while retry keeps it so the next attempt can read it again.
 */
package com.dorraria.onemini.record.work

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.gson.Gson
import com.qiniu.android.storage.UpCompletionHandler
import com.dorraria.onemini.common.dao.GreenDaoManager
import com.dorraria.onemini.common.dao.entity.RecordBean
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.utils.FileUtil
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.MiniUtil
import com.dorraria.onemini.utils.PreferenceHelper
import com.dorraria.onemini.utils.QiNiuUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.HashMap
import java.util.concurrent.CountDownLatch

class UploadWorker constructor(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    var recordBean: RecordBean? = null
    private val context = context
    private var TAG = "UploadWorker"
    private val mGson: Gson by lazy { Gson() }
    /**
     * Defaults to success, and trySuccess or tryAgain overwrites it before the latch opens.
     */
    private var result: Result = Result.success()
    private var recordBeanId = ""

    /**
     * Count of one, so the first call to trySuccess or tryAgain releases doWork.
     */
    private val countDownLatch: CountDownLatch by lazy { CountDownLatch(1) }
    override fun doWork(): Result {
        LogUtils.i(TAG, "doWork")
        // getString returns null when the key is absent, and toString then turns that into the
        // text "null", which is used as the preference key.
        recordBeanId = inputData.getString("recordBean").toString()
        val string = PreferenceHelper.readString(recordBeanId, "")
        // An empty entry means there is nothing left to upload, so the job ends as a success
        // without waiting.
        if (TextUtils.isEmpty(string)) {
            //成功
            trySuccess()
            return result
        }
        recordBean = mGson.fromJson(
            string,
            RecordBean::class.java
        )
        if (recordBean != null) {
            doUpLoad()
        }
        // Blocks this worker thread until the upload chain sets result.
        countDownLatch.await()
        return result
    }

    private fun doUpLoad() {
        var localRecordBean = recordBean
        var audioLocalPath = localRecordBean?.audioLocalPath
        var isUp = recordBean?.isUp
        // Uploading needs the cloud check, an existing file and an isUp other than "1". Otherwise
        // the record is saved and the job succeeds, so it is not retried.
        if (MiniUtil.checkCloudState()) {
            if (FileUtil.fileIsExists(audioLocalPath) && isUp!="1") {
                audioLocalPath?.let { toQiNiu(it) }
                return
            }
        }
        GreenDaoManager.getInstance().updateRecord(recordBean)
        trySuccess()
    }


    private fun toQiNiu(localPath: String) {
        val jsonObject = HashMap<String, String>(16)
        ServiceFactory.getInstance()
            .createService(OMServiceApi::class.java)
            .getQiNiuToken(jsonObject)
            .subscribeOn(Schedulers.io())
            .map{
                // A null data payload throws here, which reaches the error handler and leads to a
                // retry.
                return@map it.data!!
            }
            .flatMap {
                return@flatMap Observable.create(ObservableOnSubscribe<String> { e ->
                    QiNiuUtil.getInstance().updata(File(localPath), localPath,it.token,
                        UpCompletionHandler { key, info, response ->
                            if (info.isOK) {
                                // The key returned by the upload callback is appended to the
                                // token's baseUrl to form the stored audio URL.
                                val imageUrl = it.baseUrl + key
                                recordBean?.audioUrl = imageUrl;
                                GreenDaoManager.getInstance().updateRecord(recordBean)
                                MiniUtil.uploadMtLog(
                                    recordBean,
                                    object : MiniUtil.UpLoadRecorderCallBack {
                                        override fun upSuccess() {
                                            e.onNext("成功")
                                            // isUp becomes "1" only after the log upload succeeds,
                                            // and that makes later runs skip the file upload for
                                            // this record.
                                            recordBean?.isUp = "1"
                                            GreenDaoManager.getInstance().updateRecord(recordBean)
                                        }

                                        override fun upFail() {
                                            e.onError(Throwable("uploadMtLog失败"))
                                        }
                                    })
                            } else {
                                    GreenDaoManager.getInstance().updateRecord(recordBean)
                                    e.onError(Throwable("上传图像失败"))
                            }
                        },  null)})
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                trySuccess()
            }, {
                // Any failure in the token fetch, the file upload or the log upload ends here and
                // asks WorkManager to retry.
                tryAgain()
            })

    }


    private fun tryAgain() {
        result = Result.retry()
        countDownLatch.countDown()
    }


    private fun trySuccess() {
        PreferenceHelper.remove(recordBeanId)
        result = Result.success()
        countDownLatch.countDown()
    }


}
