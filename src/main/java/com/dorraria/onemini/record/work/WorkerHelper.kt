/*
 * Queues record uploads through WorkManager and gathers machine-translation messages into one text
 * file per device, which is uploaded to Qiniu and then reported to the server. doUploadWork saves
 * the full record as JSON in preferences and hands the worker only its id. doUpMtFile writes each
 * message and, once the file size passes a threshold, starts uPLoadMtFile. That method chains a
 * token request, the Qiniu upload and the mtLog call. The isUpingMt flag is shared between these
 * methods so that only one upload chain runs at a time.
 */
package com.dorraria.onemini.record.work

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.google.gson.Gson
import com.qiniu.android.storage.UpCompletionHandler
import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.RootConfig
import com.dorraria.onemini.common.bean.MtUpBean
import com.dorraria.onemini.common.dao.entity.MtMessageBean
import com.dorraria.onemini.common.dao.entity.RecordBean
import com.dorraria.onemini.http.ServiceFactory
import com.dorraria.onemini.http.api.OMServiceApi
import com.dorraria.onemini.utils.DateUtil
import com.dorraria.onemini.utils.FileUtil
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.PreferenceHelper
import com.dorraria.onemini.utils.QiNiuUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.HashMap

class WorkerHelper {
    val TAG = "WorkerHelper"

    /**
     * Set when an upload chain starts and cleared in both subscribe callbacks; while it is true,
     * doUpMtFile still writes to the file but starts no upload.
     */
    private var isUpingMt = false

    companion object {
        /**
         * Single shared instance, created on first access through Holder.
         */
        val instance by lazy { Holder.INSTANCE }
    }

    private val mGson: Gson by lazy { Gson() }

    fun doUploadWork(recordBean: RecordBean) {
        // Only the record id goes into the work input, since the worker receives just this key.
        val input = Data.Builder()
                .putString("recordBean", recordBean.recordId)
                .build()
        // Written before enqueueing so the worker can read the full record from preferences under
        // the same id.
        PreferenceHelper.write(recordBean.recordId, mGson.toJson(recordBean))
        val constraints = Constraints.Builder()
                //有网络条件
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        val uploadWorkRequest = OneTimeWorkRequest.Builder(UploadWorker::class.java)
                //设置执行条件：网络正常
                .setConstraints(constraints)
                //设置请求参数
                .setInputData(input)
                .build()
        WorkManager.getInstance(OneApplication.getAppContext()).enqueue(uploadWorkRequest)
    }

    //上传log
    fun doUpMtFile(mtMessageBean: MtMessageBean) {
        // Messages missing either text are dropped without touching the file.
        if (mtMessageBean.translationText.isNullOrEmpty() || mtMessageBean.originalText.isNullOrEmpty()) {
            return
        }
        var mtUpBean = MtUpBean().apply {
            id = mtMessageBean.messageID
            createTome = mtMessageBean.createTime
            fav = if (mtMessageBean.isCollection) "1" else "0"
            srcId = mtMessageBean.srcid
            traId = mtMessageBean.tarid
            srctext = mtMessageBean.originalText
            tratext = mtMessageBean.translationText
        }
        var deviceId = PreferenceHelper.readString("bluetooth_mac")
        // The file name comes from the stored bluetooth_mac value, so every message for one device
        // goes to the same path.
        var file = FileUtil.createFile(RootConfig.OWN_MT_PATH, "$deviceId.txt")
        FileUtil.writeStringToFile(file, mGson.toJson(mtUpBean))
        var fileOrFilesSize = FileUtil.getFileOrFilesSize(file.absolutePath, 2);
        LogUtils.i(TAG, "fileOrFilesSize==" + fileOrFilesSize)
        // Uses the size from getFileOrFilesSize with mode 2: a size of 0.8 starts no upload, while
        // 1.2 starts one unless an upload is already running.
        if (fileOrFilesSize > 1 && !isUpingMt) {
            uPLoadMtFile(file)
        }
    }

    private fun uPLoadMtFile(file: File) {
        isUpingMt = true
        val params = HashMap<String, String>(16)
        val date = DateUtil.formLocalTime(System.currentTimeMillis())
        //请求toke
        ServiceFactory.getInstance().createService(OMServiceApi::class.java).getQiNiuToken(params)
            .subscribeOn(Schedulers.io())
            .map { it.data }
            .flatMap {
                // 需要将网络访问得到的数据转换成一个Observable
                Observable.create<String> { e ->
                    QiNiuUtil.getInstance()
                        .updata(file, date, it.token, UpCompletionHandler { key, info, response ->
                            if (info.isOK) {
                                // The download URL is the baseUrl from the token response plus the
                                // key returned by Qiniu, and it is passed to the next flatMap.
                                var mUrl = it.baseUrl + key
                                e.onNext(mUrl)
                                LogUtils.i(TAG,"url=="+mUrl)
                            } else {
                                // A failed upload ends the chain in the error callback, so the
                                // file is kept.
                                e.onError(Throwable("上传图像失败"))
                            }
                        }, null)

                }
            }
            .flatMap {
                var mParams = HashMap<String, String>(16)
                mParams.put("logUrl", it)
                ServiceFactory.getInstance().createService(OMServiceApi::class.java).mtLog(mParams)
                    .subscribeOn(Schedulers.io())
            }
            .observeOn(AndroidSchedulers.mainThread()) // 指定回调线程
            .subscribe({
                if (it.isSuccess) {
                    // The file is deleted only when the mtLog response reports success; otherwise
                    // it stays on disk.
                    FileUtil.deleteFile(file.absolutePath)
                }
                isUpingMt = false
            }, {
                isUpingMt = false
            })

    }

    /**
     * Holds the eagerly built instance that the lazy companion property returns.
     */
    private object Holder {
        val INSTANCE = WorkerHelper()
    }
}
