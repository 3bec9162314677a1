/*
 * Loads the user's collected translation messages from the local GreenDao store into mDatas and
 * plays their audio through the StatedMediaPlay singleton. Player events reach an inner listener,
 * added at construction, which forwards them to the fragment along with the list position being
 * played. That position is kept in step with deletions through the DeleItemListener list. View
 * calls go through getCallback, which returns null instead of throwing once the view is gone.
 * isDestroy(true) both silences callbacks and is the only place the listener is removed from the
 * shared player.
 */
package com.dorraria.onemini.account.presenter

import android.text.TextUtils

import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.account.view.TranslationRecordFragment
import com.dorraria.onemini.common.dao.GreenDaoManager
import com.dorraria.onemini.common.dao.entity.MtMessageBean
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.mtim.utils.IPlay
import com.dorraria.onemini.mtim.utils.StatedMediaPlay
import com.dorraria.onemini.utils.FileUtil
import com.dorraria.onemini.utils.LogUtils
import com.dorraria.onemini.utils.MachineTranslateUtil

class TranslationRecordPresenter : BasePresenter<TranslationRecordFragment>() {

    private var mIsDestroy: Boolean = false;

    var mDatas: ArrayList<MtMessageBean> = ArrayList()

    private val deleItemListenerDatas: ArrayList<DeleItemListener> = ArrayList()

    private val statedMediaPlay: StatedMediaPlay
    private var inPlayPosition: Int = 0
    private var myOnPlayVoiceListener: MyOnPlayVoiceListener? = null

    /**
     * The listener stays attached to the singleton player for the presenter's lifetime unless
     * isDestroy(true) runs.
     */
    init {
        statedMediaPlay = StatedMediaPlay.getInstance()
        myOnPlayVoiceListener = MyOnPlayVoiceListener()
        statedMediaPlay.addPlayListener(myOnPlayVoiceListener)
    }

    fun getTranslationRecor() {
        // With no bluetoothId the method returns without loading anything or notifying the view.
        val blueId = OneApplication.mApplication.userInfoBean.bluetoothId ?: return

        val messageBeanList = GreenDaoManager.getInstance().getUserCollectionMessage(blueId)

        // Results are appended, so a second call without clearing mDatas adds every message again.
        mDatas.addAll(messageBeanList)
        getCallback()?.getDataSuc()
    }

    val dataList: ArrayList<MtMessageBean>
        get() {
        return mDatas;
    }

    fun playVoice(position: Int, mtMessageBean: MtMessageBean, lan: String, lanvoice: String, text: String) {
        // Any current playback is stopped first, reporting onStopVoice for the previous position,
        // before the new position is recorded.
        stopPlayVoice(inPlayPosition)
        inPlayPosition = position
        myOnPlayVoiceListener?.setPosition(inPlayPosition)

        // Speech is synthesized when voiceUrl is empty or its file is missing; `or` evaluates both
        // sides. A failed synthesis is only logged, and the view gets no callback.
        if (TextUtils.isEmpty(mtMessageBean.voiceUrl) or !FileUtil.fileIsExists(mtMessageBean.voiceUrl)) {
            MachineTranslateUtil.getInstance().getVoice(lan, lanvoice, text, object : MachineTranslateUtil.OnTtsListener {
                override fun onSuccess(filepath: String) {
                    statedMediaPlay.play(filepath)
                }

                override fun onFail(msg: String) {
                    LogUtils.i(msg)
                }

            })
        } else statedMediaPlay.play(mtMessageBean.voiceUrl)
    }

    /**
     * Only acts while something is playing, and reports the caller's position rather than
     * inPlayPosition.
     */
    fun stopPlayVoice(position: Int) {
        if (statedMediaPlay.isPlaying) {
            statedMediaPlay.stop()
            if (mIsDestroy) return
            getCallback()?.onStopVoice(position)
        }
    }

    /**
     * 停止播放
     */
    fun stopPlaying() {
        if (statedMediaPlay.isPlaying) {
            statedMediaPlay.stop()
            if (mIsDestroy) return
            getCallback()?.onStopVoice(inPlayPosition)
        }
    }

    /**
     * Order matters: playback stops, the view removes the row, then listeners run so the inner
     * listener can shift its tracked position.
     */
    fun deleItemMsg(position: Int) {
        stopPlaying()
        view.deleRefreshMessage(position)
        for (deleItem in deleItemListenerDatas) {
            deleItem.onSuccess(position)
        }
    }

    /**
     * Reading view can throw once the fragment is recycled; the exception is logged and null
     * returned, so callers use ?.
     */
    private fun getCallback(): TranslationRecordFragment? {
        return try {
            view
        } catch (e: Exception) {
            LogUtils.i("被回收" + e.message)
            null
        }

    }

    fun setDeleItemListener(deleItemListener: DeleItemListener) {
        deleItemListenerDatas.add(deleItemListener)
    }


    fun isDestroy(b: Boolean) {
        mIsDestroy = b
        if (b) statedMediaPlay.removePlayListener(myOnPlayVoiceListener)
    }


    private inner class MyOnPlayVoiceListener : IPlay.IPlayerListener {

        private var mPlayPosition: Int = 0

        init {
            setDeleItemListener(object : DeleItemListener {
                override fun onSuccess(position: Int) {
                    // Example: while index 5 plays, deleting 2 makes it 4, deleting 5 sets -1, and
                    // deleting 7 leaves it at 5.
                    if (position < mPlayPosition) {
                        mPlayPosition--

                    } else if (position == mPlayPosition) {
                        mPlayPosition = -1
                    }
                }
            })
        }


        fun setPosition(position: Int) {
            mPlayPosition = position
        }

        override fun onPrepared(filePath: String) {

        }

        override fun onPreparing(filePath: String) {

        }

        override fun onPlay(filePath: String) {
            if (mIsDestroy) return
            getCallback()?.onPlayVoice(mPlayPosition, filePath)

        }

        override fun onPause(filePath: String) {
            if (mIsDestroy) return
            getCallback()?.onStopVoice(mPlayPosition)
        }

        override fun onStopped(filePath: String) {
            if (mIsDestroy) return
            getCallback()?.onStopVoice(mPlayPosition)
        }

        override fun onComplete(filePath: String) {
            if (mIsDestroy) return
            getCallback()?.onStopVoice(mPlayPosition)
        }

        override fun onError(filePath: String, what: Int, extra: Int) {
            if (mIsDestroy) return
            getCallback()?.onStopVoice(mPlayPosition)
            // The failed file is deleted, so the next playVoice for that message finds no file and
            // synthesizes again. This is skipped once the presenter is marked destroyed.
            FileUtil.deleteFile(filePath)
        }

    }

    interface DeleItemListener {
        fun onSuccess(position: Int)
    }


}
