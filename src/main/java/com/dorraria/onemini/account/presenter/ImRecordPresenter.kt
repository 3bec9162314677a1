/*
 * Loads a page of locally stored chat messages. getImMessageDatas derives the chat id, reads up to
 * LIMIT messages through GreenDaoManager on an io thread, and passes the list to the view's
 * updataImMessage on the main thread.
 */
package com.dorraria.onemini.account.presenter

import android.content.Context

import com.dorraria.onemini.OneApplication
import com.dorraria.onemini.account.view.ImChatRecordsActivity
import com.dorraria.onemini.common.dao.GreenDaoManager
import com.dorraria.onemini.common.dao.entity.IMMessage
import com.dorraria.onemini.core.BasePresenter
import com.dorraria.onemini.utils.Md5Util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ImRecordPresenter(imChatRecordsActivity: ImChatRecordsActivity) : BasePresenter<ImChatRecordsActivity>() {

    /**
     * Maximum number of messages requested from the DAO in one call.
     */
    private val LIMIT = 50

    fun getImMessageDatas(timeIndex: Long) {
        // timeIndex is passed through to the DAO query as its time position. Errors are only
        // printed, so the view is not updated on failure.
        Observable.just(timeIndex).map {
            // MD5 of the current user id concatenated with the view's translatorId, so the same
            // pair always maps to the same chat id.
            val chatId = Md5Util.MD5(OneApplication.mApplication.getUserInfoBean().userId + view.translatorId)
            getChatRecordsFromDao(view, chatId, it, LIMIT)

        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            view.updataImMessage(it)
        }, { it.printStackTrace() })

    }

    private fun getChatRecordsFromDao(context: Context, chatId: String, timeIndex: Long, limit: Int): List<IMMessage> {
        return GreenDaoManager.getInstance().getUserMessage(chatId, limit, timeIndex)
    }


}
