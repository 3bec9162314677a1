/*
 * Declares the data operations the IM screens need: storing and updating messages, checking the
 * package balance, filtering sensitive words, asking whether a translator is collected, and
 * starting, hanging up and collecting calls. Each network operation reports its result to a
 * supplied RxJava Observer. The sensitive-word check reports through a MessageCheckListener
 * instead.
 */
package com.dorraria.onemini.im.model;

import android.content.Context;

import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.interf.MessageCheckListener;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.im.bean.CallBillingBean;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.bean.StopCallBean;

import io.reactivex.Observer;

public interface ImModel {
    /**
     * The message is written to local storage. No server call is made.
     */
    void daoAddMessage(Context context,IMMessage im);

    void daoUpdateMessage(Context context,IMMessage im);
    //查询我的套餐
    void checkPackge(Context context, OrderType orderType, String callId, Observer<BaseResponse<Integer>> observer);
    /**
     * 敏感字
     */
    void checkSensitiveWord( String content,String language, MessageCheckListener listener);

    /**
     * The Integer result goes to the observer as the server returns it.
     */
    void requestHasCollectTransltor(Context context, String translatorId, Observer<BaseResponse<Integer>> observer);
    /**
     * 开始通话
     */
    void startCall(Context context,String flowId,String translatorId,String sourceLanguageId,String terminalLanguageId,
                   OrderType orderType,String callType,String orderTypeId,String callSource,Observer<BaseResponse<CallBillingBean>> observer);

    /**
     * hangCallInfo may be null. The implementation then sends only the callback type.
     */
    void teServiceHangeup(Context context, HangCallEntity.HangCallInfo hangCallInfo, Observer<BaseResponse<StopCallBean>> observer);


    void collectTranslator(Context context, String translatorId, String flowId, Observer<BaseResponse<String>> observer);
}
