/*
 * Turns a finished recording into a stored record. The activity sets the audio path, then calls
 * saveRecord with the duration. saveRecord builds a RecordBean from the current language settings
 * and the held transcript and translation text, writes it to the local database, queues its
 * upload, clears PCM files and finally notifies the view, unless the activity has reported
 * destruction.
 */
package com.dorraria.onemini.record.persenter

import com.dorraria.onemini.RootConfig
import com.dorraria.onemini.common.dao.GreenDaoManager
import com.dorraria.onemini.common.dao.entity.RecordBean
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.manager.LanguageManager
import com.dorraria.onemini.record.SoundRecordingActivity
import com.dorraria.onemini.record.work.WorkerHelper
import com.dorraria.onemini.utils.DateUtil
import com.dorraria.onemini.utils.FileUtil
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.Utils
import java.io.File
import java.util.UUID

class SoundRecordingPresenter : BasePresenter<SoundRecordingActivity>(){


     private var TAG = "SoundRecordingPresenter"

    fun getAudioToTxtContent(): String{
        return audioToTxtContent
    }

    fun getTranslateContent(): String{
        return translateContent
    }

    private var audioToTxtContent = ""
    private var translateContent = ""


    private var isOnDestroy = false

    /**
     * Must be set through setLocalPath before saveRecord runs, because reading an unset lateinit
     * property throws.
     */
    private lateinit var localPath: String

    fun setLocalPath(path: String) {
        localPath = path
    }


    fun saveRecord(duration:Long) {
        // A fresh random UUID on every call, so saving twice stores two separate records.
        val recordBeanId = UUID.randomUUID().toString()
        val date = "" + Utils.saveRecordName(System.currentTimeMillis())
        val starttime = System.currentTimeMillis()
        // Narrowed with toInt, so a duration above Int.MAX_VALUE wraps to a wrong value.
        val time = duration.toInt()
        val asrModel = LanguageManager.getInstance().recordModel
        val resourceLangId = LanguageManager.getInstance().resource.langId
        val targetLangId = LanguageManager.getInstance().target.langId
        val voicetype = LanguageManager.getInstance().recordModel
        val createtime = DateUtil.formLocalTime(System.currentTimeMillis());
        val updatetime = DateUtil.formLocalTime(System.currentTimeMillis());

        recordBean = RecordBean(recordBeanId, date, starttime, time, asrModel, resourceLangId, targetLangId,
                audioToTxtContent, translateContent, voicetype, "",
                localPath, createtime,
                updatetime, "0")


        LogUtils.i(TAG, audioToTxtContent)


        GreenDaoManager.getInstance().addRecord(recordBean)

        WorkerHelper.instance.doUploadWork(recordBean)

            // Removes PCM files under RootConfig.OWN_PATH only after the record is stored and
            // queued, and this runs whether or not the view is still alive.
            FileUtil.deletePcm(File(RootConfig.OWN_PATH))


        // Skips the view callback once setonDestroy(true) has been called.
        if (!isOnDestroy){
            view.showSaveRecordSuc()
        }

    }

    fun setonDestroy(isOnDestroy :Boolean){
        this.isOnDestroy = isOnDestroy
    }

    private lateinit var recordBean: RecordBean

}
