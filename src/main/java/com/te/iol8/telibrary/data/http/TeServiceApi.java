/*
 * Declares the server endpoints as a Retrofit interface that RetrofitUtlis turns into a proxy.
 * Every method takes its target through @Url, so each call names its own endpoint: a relative
 * value resolves against the Retrofit base URL, and an absolute one replaces it. All but
 * getCountryByIp send the map as a form-encoded POST body. Calling a method only builds a
 * retrofit2.Call; nothing is sent until the caller runs execute() or enqueue(). Methods typed
 * ResponseBody hand back the raw body, which the caller must read and close; the rest are decoded
 * by the Gson converter.
 */
package com.te.iol8.telibrary.data.http;

import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.data.bean.ChatLogEntity;
import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.data.bean.IpEntity;
import com.te.iol8.telibrary.data.bean.LanguageListResultBean;
import com.te.iol8.telibrary.data.bean.MicroOrderEntity;
import com.te.iol8.telibrary.data.bean.OrderEntity;
import com.te.iol8.telibrary.data.bean.StarTranslatorEntity;
import com.te.iol8.telibrary.data.bean.TranslatorStatEntity;
import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;
import com.te.iol8.telibrary.data.bean.UploadFileEntity;
import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TeServiceApi {
    /**
     * 登录
     */
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> login(@Url String url, @FieldMap Map<String, String> map);

    /**
     * 创建订单
     */
    @FormUrlEncoded
    @POST()
    Call<OrderEntity> createOrder(@Url String url, @FieldMap Map<String, String> map);

    /**
     * 打电话
     */
    @FormUrlEncoded
    @POST()
    Call<CallEntity> call(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Same request shape and CallEntity result type as call, sent to whatever URL the caller
     * passes.
     */
    @FormUrlEncoded
    @POST()
    Call<CallEntity> directCall(@Url String url, @FieldMap Map<String, String> map);


    /**
     * 再次打电话
     */
    @FormUrlEncoded
    @POST()
    Call<CallEntity> reCall(@Url String url, @FieldMap Map<String, String> map);

    /**
     * 挂断电话
     */
    @FormUrlEncoded
    @POST()
    Call<HangCallEntity> hangCall(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Returns the raw body, so the caller parses it and must close it.
     */
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> pingServer(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Raw ResponseBody result; no converter is applied.
     */
    @FormUrlEncoded
    @POST()
    Call<ResponseBody> sendTranslatorState(@Url String url, @FieldMap Map<String, String> map);


    /**
     * 语言列表
     */
    @FormUrlEncoded
    @POST()
    Call<LanguageListResultBean> getLanguageList(@Url String url, @FieldMap Map<String, String> map);

    /**
     * 获取fileId
     */
    @FormUrlEncoded
    @POST()
    Call<UploadFileEntity> getFileId(@Url String url, @FieldMap Map<String, String> map);


    /**
     * 发送验证信息
     */
    @FormUrlEncoded
    @POST
    Call<BaseResult> sendAuthResult2Server(@Url String url, @FieldMap Map<String, String> map);


    /**
     * Raw ResponseBody result, left for the caller to parse and close.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> getTranslatorByFlowId(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> rejectCall(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> userReceive(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> cancelOrder(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Form POST whose raw response body is returned unparsed.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> uploadException(@Url String url, @FieldMap Map<String, String> map);

    /**
     * The only GET here: the ip argument is appended to the URL as the query parameter named ip,
     * and the JSON reply is decoded into IpEntity.
     */
    @GET
    Call<IpEntity> getCountryByIp(@Url String url, @Query("ip") String ip);

    /**
     * Decoded by Gson into TwilioTokenEntity, like loginIol2 below.
     */
    @FormUrlEncoded
    @POST
    Call<TwilioTokenEntity> loginIol(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<TwilioTokenEntity> loginIol2(@Url String url, @FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST
    Call<ResponseBody> startService(@Url String url, @FieldMap Map<String, String> map);


    /**
     * Result decoded into TranslatorStatEntity by the Gson converter.
     */
    @FormUrlEncoded
    @POST
    Call<TranslatorStatEntity> getTranslatorOnlineStats(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getTranslatorNum(@Url String url, @FieldMap Map<String, String> map);


    /**
     * Result decoded into MicroOrderEntity by the Gson converter.
     */
    @FormUrlEncoded
    @POST
    Call<MicroOrderEntity> getQuote(@Url String url, @FieldMap Map<String, String> map);


    /**
     * Result decoded into ChatLogEntity by the Gson converter.
     */
    @FormUrlEncoded
    @POST
    Call<ChatLogEntity> getChatLog(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Decoded into BaseResult, the same type sendAuthResult2Server uses.
     */
    @FormUrlEncoded
    @POST
    Call<BaseResult> leaveMsg(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> keepAliveByMsg(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> switchCallMode(@Url String url, @FieldMap Map<String, String> map);


    /**
     * Raw ResponseBody result; the caller interprets the reply.
     */
    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkSensitiveWords(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getUpToken(@Url String url, @FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST
    Call<ResponseBody> getLanguage2List(@Url String url, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> evaluateTranslator(@Url String url, @FieldMap Map<String, String> map);

    /**
     * Result decoded into StarTranslatorEntity by the Gson converter.
     */
    @FormUrlEncoded
    @POST
    Call<StarTranslatorEntity> getStarTranslators(@Url String url, @FieldMap Map<String, String> map);

}
