/*
 * Describes the app server's form-posting endpoints as a Retrofit interface, from which a Retrofit
 * instance generates an implementation that builds and sends each request. Each method takes a map
 * of string form fields and sends them as an application/x-www-form-urlencoded POST body. It
 * returns an RxJava Observable that emits the decoded BaseResponse wrapper once and completes, or
 * signals an error when the network call or conversion fails. The endpoints cover call start and
 * stop with billing, call history, recording logs, favourite translators, user profile and
 * balance, config, goods and charges, payment start for several providers, cloud backup passwords,
 * OCR and machine translation. The interface holds no state of its own.
 */
package com.dorraria.onemini.http.api;

import com.dorraria.onemini.account.bean.CallHistoryBean;
import com.dorraria.onemini.account.bean.ChargeListBean;
import com.dorraria.onemini.account.bean.CloudInfoBean;
import com.dorraria.onemini.account.bean.CloudPwdBean;
import com.dorraria.onemini.account.bean.FavoriteTranslatorListBean;
import com.dorraria.onemini.account.bean.GoodsBean;
import com.dorraria.onemini.account.bean.QueryFirmwarebean;
import com.dorraria.onemini.account.bean.UserInfoBean;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.common.bean.AliPayBean;
import com.dorraria.onemini.common.bean.AppUpdateBean;
import com.dorraria.onemini.common.bean.ConfigBean;
import com.dorraria.onemini.common.bean.PayPalBean;
import com.dorraria.onemini.common.bean.WXPayBean;
import com.dorraria.onemini.im.bean.CallBillingBean;
import com.dorraria.onemini.im.bean.StopCallBean;
import com.dorraria.onemini.mtim.bean.OcrResponsesBean;
import com.dorraria.onemini.mtim.bean.QINiuTokenBean;
import com.dorraria.onemini.record.bean.RecordListBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every path begins with a slash, so Retrofit resolves it against the host root of the base URL
 * and drops any path segment the base URL carries; without the slash the path would be appended
 * relative to that segment instead. A request is sent only when its Observable is subscribed, and
 * each new subscription sends the request again. Retrofit rejects a null field map, or a null key
 * or value inside it, with an IllegalArgumentException while building the request, so callers must
 * give every field a string. The type argument inside BaseResponse decides how the reply's payload
 * is converted, so it must match what the server actually returns.
 */
public interface OMServiceApi {

    /**
     * 结束通话
     */
    @FormUrlEncoded
    @POST("/callHistory/stopCall")
    Observable<BaseResponse<StopCallBean>> teServiceHangeup(@FieldMap Map<String, String> params);


    /**
     * 检测版本更新
     */
    @FormUrlEncoded
    @POST("/app/checkVersion")
    Observable<BaseResponse<AppUpdateBean>> checkUpdate(@FieldMap Map<String, String> params);

    /**
     * 硬件升级信息
     */
    @FormUrlEncoded
    @POST("/app/checkHardWearVersion")
    Observable<BaseResponse<QueryFirmwarebean>> queryFirmware(@FieldMap Map<String, String> params);

    /**
     * 获取七牛云储 token
     */
    @FormUrlEncoded
    @POST("/config/getQiNiutoken")
    Observable<BaseResponse<QINiuTokenBean>> getQiNiuToken(@FieldMap Map<String, String> params);

    /**
     * 刷新locale
     */
    @FormUrlEncoded
    @POST("/locale/refresh")
    Observable<BaseResponse<String>> refreshLocale(@FieldMap Map<String, String> params);

    /**
     * 用户账户余额
     */
    @FormUrlEncoded
    @POST("/user/getBalanceByCall")
    Observable<BaseResponse<Integer>> queryMyCoin(@FieldMap Map<String, String> params);

    /**
     * 开始通话服务
     */
    @FormUrlEncoded
    @POST("/callHistory/startCall")
    Observable<BaseResponse<CallBillingBean>> sartCall(@FieldMap Map<String, String> params);

    /**
     * 上传录音日志
     */
    @FormUrlEncoded
    @POST("/record/uploadRecordLog")
    Observable<BaseResponse<Integer>> upLoadMtLog(@FieldMap Map<String, String> params);
    /**
     * app从服务器获取录音文件信息
     */
    @FormUrlEncoded
    @POST("/record/selectRecordLogList")
    Observable<BaseResponse<List<RecordListBean>>> getRecordlogList(@FieldMap Map<String, String> params);
    /**
     * 删除录音文件。
     */
    @FormUrlEncoded
    @POST("/record/deleteRecordLog")
    Observable<BaseResponse<Integer>> deleRecordlogList(@FieldMap Map<String, String> params);
    /**
     * 上传设备型号
     */

    @FormUrlEncoded
    @POST("/log/insertDeviceModel")
    Observable<BaseResponse<String>> openScoTime(@FieldMap Map<String, String> params);
    /**
     * 删除通话记录
     */
    @FormUrlEncoded
    @POST("/callHistory/deleteCallHistory")
    Observable<BaseResponse<String>> deleCallHistory(@FieldMap Map<String, String> params);

    /**
     * 获取译员信息
     */
    @FormUrlEncoded
    @POST("/favoriteTranslator/getTranslatorInfo")
    Observable<BaseResponse<Integer>> getTranslatorInfo(@FieldMap Map<String, String> params);

    /**
     * 添加/删除 收藏
     */
    @FormUrlEncoded
    @POST("/favoriteTranslator/addOrDeleteFavorite")
    Observable<BaseResponse<String>> addOrDeleteFavorite(@FieldMap Map<String, String> params);

    /**
     * 获取通话记录
     */
    @FormUrlEncoded
    @POST("/callHistory/getList")
    Observable<BaseResponse<List<CallHistoryBean>>> getCallHistory(@FieldMap Map<String, String> params);

    /**
     * 获取电话薄
     */
    @FormUrlEncoded
    @POST("/favoriteTranslator/getList")
    Observable<BaseResponse<List<FavoriteTranslatorListBean>>> getFavoriteTranslatorList(@FieldMap Map<String, String> params);

    /**
     * Posts the given fields to the user token endpoint and exposes the reply's payload as a
     * String inside the BaseResponse wrapper. An empty map still produces a POST, with an empty
     * form body.
     */
    @FormUrlEncoded
    @POST("/user/getToken")
    Observable<BaseResponse<String>> getToken(@FieldMap Map<String, String> params);

    /**
     * get用户个人信息
     */
    @FormUrlEncoded
    @POST("/user/getUserInfo")
    Observable<BaseResponse<UserInfoBean>> getUserInfo(@FieldMap Map<String, String> params);

    /**
     * update用户个人信息
     */
    @FormUrlEncoded
    @POST("/user/updateBaseInfo")
    Observable<BaseResponse<UserInfoBean>> updateBaseInfo(@FieldMap Map<String, String> params);

    /**
     * 获取config
     */
    @FormUrlEncoded
    @POST("/config/getConfig")
    Observable<BaseResponse<List<ConfigBean>>> getConfig(@FieldMap Map<String, String> params);

    /**
     * get商品列表
     */
    @FormUrlEncoded
    @POST("/goods/getGoodsList")
    Observable<BaseResponse<List<GoodsBean>>> getGoodsList(@FieldMap Map<String, String> params);

    /**
     * 获取充值列表
     */
    @FormUrlEncoded
    @POST("/user/getChargeList")
    Observable<BaseResponse<List<ChargeListBean>>> getChargeList(@FieldMap Map<String, String> params);

    /**
     * ocr
     */
    @FormUrlEncoded
    @POST("/ocr/GetBaiDuOcrTranslate")
    Observable<BaseResponse<OcrResponsesBean>> getOcrTranslate(@FieldMap Map<String, String> params);

    /**
     * 获取用户蓝牙云备份信息列表
     */
    @FormUrlEncoded
    @POST("/cloud/getUserCloudBackUpInfo")
    Observable<BaseResponse<List<CloudInfoBean>>> getUserCloudInfo(@FieldMap Map<String, String> params);

    /**
     * 返回用户云备份密码
     */
    @FormUrlEncoded
    @POST("/bluetooth/selectCloudBackUpPwd")
    Observable<BaseResponse<CloudPwdBean>> selectPwd(@FieldMap Map<String, String> params);

    /**
     * 修改用户云备份密码
     */
    @FormUrlEncoded
    @POST("/bluetooth/updateCloudBackUpPwd")
    Observable<BaseResponse<Integer>> upPwd(@FieldMap Map<String, String> params);

    /**
     * 微信支付开始
     */
    @FormUrlEncoded
    @POST("/wxPay/startPay")
    Observable<BaseResponse<WXPayBean>> wxStartpay(@FieldMap Map<String, String> params);

    /**
     * 支付宝支付开始
     */
    @FormUrlEncoded
    @POST("/alipay/startPay")
    Observable<BaseResponse<AliPayBean>> aliStartpay(@FieldMap Map<String, String> params);

    /**
     * paypal支付开始
     */
    @FormUrlEncoded
    @POST("/paypal/startPay")
    Observable<BaseResponse<PayPalBean>> payPalStartpay(@FieldMap Map<String, String> params);

    /**
     * paypal支付
     */
    @FormUrlEncoded
    @POST("/paypal/pay")
    Observable<BaseResponse<String>> payPalPay(@FieldMap Map<String, String> params);

    /**
     * 机器翻译 短文本接口
     */
    @FormUrlEncoded
    @POST("/mtrans/transText")
    Observable<BaseResponse<String>> machineTextTranslate(@FieldMap Map<String, String> params);

    /**
     * 上传机器翻译日志
     */
    @FormUrlEncoded
    @POST("/mtrans/uploadMtLog")
    Observable<BaseResponse<String>> mtLog(@FieldMap Map<String, String> params);
}
