/*
 * Implements ImModel by packing arguments into string maps for OMServiceApi requests, and by
 * handing message storage to GreenDaoManager and sensitive-word checks to IolManager. Each network
 * method builds a fresh ArrayMap, gets the service from ServiceFactory and runs the request on the
 * io scheduler. It then delivers the result to the caller's Observer on the Android main thread,
 * so observers may update views directly. The class keeps no fields, so calls need no set order.
 * No method reads its Context argument.
 */
package com.dorraria.onemini.im.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.interf.MessageCheckListener;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.http.ServiceFactory;
import com.dorraria.onemini.http.api.OMServiceApi;
import com.dorraria.onemini.im.bean.CallBillingBean;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.bean.StopCallBean;
import com.dorraria.onemini.utils.LogUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ImModelIml implements ImModel {

    /**
     * Copies into the request only the hang-up fields that are non-empty, so blank values never
     * reach the server. For example, info with flowId "f1" and an empty duration gives {flowId=f1,
     * callbackType=FinishCall}.
     */
    @Override
    public void teServiceHangeup(Context context, HangCallEntity.HangCallInfo hangCallInfo, Observer<BaseResponse<StopCallBean>> observer) {
        ArrayMap<String, String> defaultParam = new ArrayMap<>();
        LogUtils.e("执行teServiceHangeup");
        if (hangCallInfo != null) {
            if (!TextUtils.isEmpty(hangCallInfo.getFlowId()))
                defaultParam.put("flowId", hangCallInfo.getFlowId());
            if (!TextUtils.isEmpty(hangCallInfo.getClientCallerId()))
                defaultParam.put("clientCallerId", hangCallInfo.getClientCallerId());
            if (!TextUtils.isEmpty(hangCallInfo.getTranslatorId()))
                defaultParam.put("translatorId", hangCallInfo.getTranslatorId());
            if (!TextUtils.isEmpty(hangCallInfo.sourceLanguageId))
                defaultParam.put("sourceLanguageId", hangCallInfo.sourceLanguageId);
            if (!TextUtils.isEmpty(hangCallInfo.targetLanguageId))
                defaultParam.put("targetLanguageId", hangCallInfo.targetLanguageId);
            if (!TextUtils.isEmpty(hangCallInfo.duration))
                defaultParam.put("duration", hangCallInfo.duration);
            if (!TextUtils.isEmpty(hangCallInfo.createTime))
                defaultParam.put("createTime", hangCallInfo.createTime);
            if (!TextUtils.isEmpty(hangCallInfo.startTime))
                defaultParam.put("startTime", hangCallInfo.startTime);
            if (!TextUtils.isEmpty(hangCallInfo.endTime))
                defaultParam.put("endTime", hangCallInfo.endTime);
            if (!TextUtils.isEmpty(hangCallInfo.extraParams))
                defaultParam.put("extraParams", hangCallInfo.extraParams);
        } else {
            LogUtils.e("returnData==null");
        }
        // This key is put after the null check and outside it, so every hang-up request carries
        // FinishCall, even when hangCallInfo is null.
        defaultParam.put("callbackType", "FinishCall");
        LogUtils.e("defaultParam添加参数");
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .teServiceHangeup(defaultParam).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }



    /**
     * Unlike teServiceHangeup, the four ids are put into the map without any empty check.
     */
    @Override
    public void startCall(Context context, String flowId, String translatorId, String sourceLanguageId, String targetLanguageId, OrderType orderType, String callType,String orderTypeId,String callSource, Observer<BaseResponse<CallBillingBean>> observer) {
        ArrayMap<String, String> defaultParam = new ArrayMap<>();
        defaultParam.put("flowId", flowId);
        defaultParam.put("translatorId", translatorId);
        defaultParam.put("sourceLanguageId", sourceLanguageId);
        defaultParam.put("targetLanguageId", targetLanguageId);
        // The default callType comes from orderType. Voice gives VOICE, and any other value,
        // including null, gives IMAGE_TEXT.
        if(orderType!=OrderType.Voice){
            defaultParam.put("callType", "IMAGE_TEXT");
        }else{
            defaultParam.put("callType", "VOICE");
        }
        // A non-empty callType argument overwrites that default, because put replaces the value
        // already stored under the same key. For example, orderType Voice with callType "X" sends
        // callType=X.
        if (!TextUtils.isEmpty(callType)) {
            defaultParam.put("callType", callType);
        }

        // The orderTypeId argument is sent under the key orderType, and only when it is non-empty.
        if (!TextUtils.isEmpty(orderTypeId)) {
            defaultParam.put("orderType", orderTypeId);
        }

        if (!TextUtils.isEmpty(callSource)) {
            defaultParam.put("callSource", callSource);
        }
        // Every start request from this method uses MINS, whatever the order type.
        defaultParam.put("callUseType",  "MINS");
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .sartCall(defaultParam).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }

    /**
     * Calls GreenDaoManager on the caller's own thread. There is no scheduler switch like the one
     * the network methods use.
     */
    @Override
    public void daoAddMessage(Context context, IMMessage im) {
        GreenDaoManager.getInstance().addIMMessage(im);
    }

    /**
     * Same threading as daoAddMessage: the update runs wherever the caller runs.
     */
    @Override
    public void daoUpdateMessage(Context context, IMMessage im) {
        GreenDaoManager.getInstance().updateIMMessage(im);
    }

    @Override
    public void checkPackge(Context context, OrderType orderType,String callId, Observer<BaseResponse<Integer>> observer) {
        ArrayMap<String, String> defaultParam = new ArrayMap<>();
        // Uses the same orderType-to-callType rule as startCall. callId is put without an empty
        // check.
        if(orderType!=OrderType.Voice){
            defaultParam.put("callType", "IMAGE_TEXT");
        }else{
            defaultParam.put("callType", "VOICE");
        }
        defaultParam.put("callId",callId);
        // Requests queryMyCoin. The observer receives the Integer result unchanged.
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .queryMyCoin(defaultParam).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }

    /**
     * Passes the arguments straight to IolManager. The listener, not a return value, carries the
     * outcome.
     */
    @Override
    public void checkSensitiveWord(String content,String language, MessageCheckListener listener) {
        IolManager.getInstance().checkSensitiveWords(content, language, listener);
    }

    /**
     * Only translatorId is sent, to getTranslatorInfo.
     */
    @Override
    public void requestHasCollectTransltor(Context context, String translatorId, Observer<BaseResponse<Integer>> observer) {
        ArrayMap<String, String> defaultParam = new ArrayMap<>();
        defaultParam.put("translatorId", translatorId);
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .getTranslatorInfo(defaultParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Sends the same two fields to addOrDeleteFavorite every time. The method does not check
     * whether the translator is already collected.
     */
    @Override
    public void collectTranslator(Context context, String translatorId, String flowId, Observer<BaseResponse<String>> observer) {
        ArrayMap<String, String> defaultParam = new ArrayMap<>();
        defaultParam.put("translatorId", translatorId);
        defaultParam.put("flowId", flowId);
        ServiceFactory.getInstance().createService(OMServiceApi.class)
                .addOrDeleteFavorite(defaultParam)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
