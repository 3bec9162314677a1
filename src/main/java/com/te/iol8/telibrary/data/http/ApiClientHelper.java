/*
 * Wraps each backend HTTP endpoint the SDK uses in one asynchronous method on a lazily created
 * singleton. Each method builds a parameter map, usually starting from
 * RetrofitUtlis.getDefaultParam, and adds its own fields. It then signs the map with
 * SignUtils.signByMD5 as the last step, so the signature covers the fields put before it, enqueues
 * a Retrofit call and reports through a listener. Several calls read or write shared static
 * session state on IolManager, IolConfig and AgoraManager, such as the flow id, country id,
 * translator id and dialogue flag. call stores the flow id that startService,
 * getTranslatorByFlowId and sendAuthResult2Server later read, and hangCall clears the translator
 * state once a call ends.
 */
package com.te.iol8.telibrary.data.http;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.te.iol8.telibrary.base.APIConfig;
import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.core.AgoraManager;
import com.te.iol8.telibrary.core.ConnectionManager;
import com.te.iol8.telibrary.core.IolConfig;
import com.te.iol8.telibrary.core.IolManager;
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
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.CallListener;
import com.te.iol8.telibrary.interf.IolHangupCallListener;
import com.te.iol8.telibrary.interf.LanListener;
import com.te.iol8.telibrary.interf.LoginListener;
import com.te.iol8.telibrary.interf.MicroOderFileListener;
import com.te.iol8.telibrary.interf.MicroOrderListener;
import com.te.iol8.telibrary.interf.StarTranslatorListener;
import com.te.iol8.telibrary.interf.TranslatorSatsListener;
import com.te.iol8.telibrary.interf.TwilioTokenListener;
import com.te.iol8.telibrary.utils.SignUtils;
import com.te.iol8.telibrary.utils.TLog;
import com.te.iol8.telibrary.utils.UploadLogUtils;
import com.te.iol8.telibrary.utils.Utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 简短描述:网络请求帮助类
 */
public class ApiClientHelper {
    /**
     * The single shared instance. It is created on the first getInstance call, and creating it
     * also initialises Retrofit.
     */
    private static ApiClientHelper instance;
    /**
     * The fixed code that most success paths hand to listeners. It is this constant, not the HTTP
     * status of the response, so a listener cannot use it to tell a 200 from any other status.
     */
    private int successCode = 200;
    /**
     * Taken from IolManager at construction. Every request passes it to getDefaultParam, and it is
     * also used by getApplicationName and initAgora.
     */
    private Context mContext;

    /**
     * Guard for call(). It is true from the moment a call request is sent until one of its
     * callbacks runs, so a second call() made meanwhile returns without sending anything and
     * without notifying its listener. reCall neither checks nor sets it.
     */
    boolean isCalling = false;

    public static String USERTYPECONSUMER = "Consumer";
    public static String USERTYPETRANSLATOR = "Translator";
    public static String SPECIFYTRANSLATOR = "SpecifyTranslator";
    public static String FIRSTPARTTHENFULL = "FirstPartThenFull";
    public static String FULLTIME = "FullTime";

    /**
     * Private, so instances come only from getInstance. It reads the context from IolManager, so
     * IolManager must already hold one, and it runs initRetrofit before any request method can use
     * the Retrofit service.
     */
    private ApiClientHelper() {
        mContext = IolManager.getContext();
        RetrofitUtlis.getInstance().initRetrofit();
    }

    public static void init(Context context) {

    }


    /**
     * @return Retrofit的帮助类单例
     */
    public static ApiClientHelper getInstance() {
        // Fast path without locking once the instance exists. The null check is repeated inside
        // the lock so that two threads racing past this point build only one instance.
        if (instance != null) {
            return instance;
        }
        synchronized (ApiClientHelper.class) {
            if (instance != null) {
                return instance;
            }
            instance = new ApiClientHelper();
            return instance;
        }
    }

    /**
     * 登录
     *
     * @param loginName
     * @param password
     * @param apiClientListener
     */
    public void login(String loginName, String password, final ApiClientListener apiClientListener) {
        // Utils.MD5 hashes the password before it leaves the device. Unlike the other requests,
        // this map does not start from getDefaultParam and carries no sign field, and loginType is
        // always "LoginName".
        password = Utils.MD5(password);
        Map<String, String> loginMap = new HashMap<>();
        loginMap.put("loginType", "LoginName");
        loginMap.put("loginName", loginName);
        loginMap.put("password", password);
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().login(APIConfig.HTTPURL_LOGIN, loginMap);
        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // string() reads the whole body into memory. A read error is reported as
                    // errorDo, and the raw JSON text is handed to the listener without checking
                    // any result field.
                    String json_result = response.body().string();
                    apiClientListener.successDo(json_result, successCode);
                } catch (IOException e) {
                    e.printStackTrace();
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取语言列表
     *
     * @param languageListener
     */
    public void getLanguageList(final LanListener languageListener) {
        // The typed overload. Retrofit converts the reply into a LanguageListResultBean, which
        // goes to the listener as is, with no check of its result field.
        Map<String, String> map = RetrofitUtlis.getDefaultParam(mContext);
        map.put("sign", SignUtils.signByMD5(map));
        Call<LanguageListResultBean> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getLanguageList(APIConfig.HTTPURL_GETLANGUAGELIST, map);
        call.enqueue(new Callback<LanguageListResultBean>() {
            @Override
            public void onResponse(Call<LanguageListResultBean> call, Response<LanguageListResultBean> response) {
                // A non-2xx reply gives a null body in Retrofit, and that null is what this
                // listener receives in that case.
                languageListener.successDo(response.body(), successCode);
            }

            @Override
            public void onFailure(Call<LanguageListResultBean> call, Throwable t) {
                languageListener.errorDo();
            }
        });

    }

    /**
     * 获取语言列表
     *
     * @param languageListener
     */
    public void getLanguageList(final ApiClientListener languageListener) {
        // Sends the same signed request as the overload above, but passes the body on as raw JSON
        // text for the caller to parse.
        Map<String, String> map = RetrofitUtlis.getDefaultParam(mContext);
        map.put("sign", SignUtils.signByMD5(map));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getLanguage2List(APIConfig.HTTPURL_GETLANGUAGELIST, map);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json_result = response.body().string();
                    // The text goes on with successCode whatever the server put in it. A read
                    // error is only printed, so the listener hears nothing in that case.
                    languageListener.successDo(json_result, successCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                languageListener.errorDo();
            }
        });

    }


    /**
     * 初始化SDK
     *
     * @param clientId
     * @param isInit
     * @param loginListener
     */
    public void loginIol(String clientId, String isInit, final LoginListener loginListener) {
        // Returns the whole TwilioTokenEntity to a LoginListener. The four-argument overload below
        // adds coreHost and hands over only getData() instead.
        Map<String, String> map = RetrofitUtlis.getDefaultParam(mContext);

        map.put("clientId", clientId);
        map.put("isInit", isInit);
        map.put("sign", SignUtils.signByMD5(map));
        Call<TwilioTokenEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().loginIol(APIConfig.HTTPURL_CONVERSATION_INIT, map);
        call.enqueue(new Callback<TwilioTokenEntity>() {
            @Override
            public void onResponse(Call<TwilioTokenEntity> call, Response<TwilioTokenEntity> response) {
                try {
                    // Only a result of "1" counts as success. Any other value, or a null body or
                    // entity raised inside the try, ends in errorDo. The listener receives the
                    // server's own code rather than successCode.
                    if ("1".equals(response.body().getResult())) {
                        loginListener.successDo(response.body(), response.body().getCode());
                    } else {
                        loginListener.errorDo();
                    }
                } catch (Exception e) {
                    loginListener.errorDo();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TwilioTokenEntity> call, Throwable t) {
                // Network failures are also reported to the server through uploadException before
                // the listener is told. The report is tagged with whatever flow id IolManager
                // holds at that moment.
                uploadException("loginIol", "初始化SDK", IolManager.getFlowId(), null);
                loginListener.errorDo();
            }
        });
    }

    /**
     * 初始化SDK
     *
     * @param clientId
     * @param coreHost
     * @param isInit
     * @param twilioTokenListener
     */
    public void loginIol(String clientId, String coreHost, String isInit, final TwilioTokenListener twilioTokenListener) {
        // coreHost is part of the signed map, so it must be put before sign. Both overloads post
        // to the same init URL.
        Map<String, String> map = RetrofitUtlis.getDefaultParam(mContext);

        map.put("clientId", clientId);
        map.put("coreHost", coreHost);
        map.put("isInit", isInit);
        map.put("sign", SignUtils.signByMD5(map));
        Call<TwilioTokenEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().loginIol(APIConfig.HTTPURL_CONVERSATION_INIT, map);
        call.enqueue(new Callback<TwilioTokenEntity>() {
            @Override
            public void onResponse(Call<TwilioTokenEntity> call, Response<TwilioTokenEntity> response) {
                try {
                    if ("1".equals(response.body().getResult())) {
                        // Only the entity's data part reaches this listener, together with the
                        // server code.
                        twilioTokenListener.successDo(response.body().getData(), response.body().getCode());
                    } else {
                        twilioTokenListener.errorDo();
                    }
                } catch (Exception e) {
                    twilioTokenListener.errorDo();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<TwilioTokenEntity> call, Throwable t) {
                // Logs the failure locally, then uploads it with the current flow id and notifies
                // the listener.
                Log.e("iol.sdk", t.toString());
                uploadException("loginIol", "初始化SDK", IolManager.getFlowId(), null);
                twilioTokenListener.errorDo();
            }
        });
    }

    /**
     * 根据ip获取国家
     */
    public void getCountryByIp(String ip) {
        // Unsigned request to a fixed external lookup service. The result only feeds
        // IolConfig.countryId, which call and reCall later send as countryId.
        Call<IpEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getCountryByIp("http://ip.taobao.com/service/getIpInfo.php", ip);
        call.enqueue(new Callback<IpEntity>() {
            @Override
            public void onResponse(Call<IpEntity> call, Response<IpEntity> response) {
                // The country id is replaced only when both body and data are present. On an empty
                // reply the previous IolConfig.countryId stays in place and is logged unchanged.
                if (response.body() != null && response.body().getData() != null) {
                    IolConfig.countryId = response.body().getData().getCountry_id();
                }
                TLog.log("IolManager.countryId :" + IolConfig.countryId);
            }

            @Override
            public void onFailure(Call<IpEntity> call, Throwable t) {
                // A failure changes nothing: the stored country id stays as it was and only the
                // error text is logged.
                TLog.log("IolManager.countryId :" + t.toString());
            }
        });
    }

    /**
     * Starts a new conversation request. It sends the language pair, translator, service type,
     * conversation mode label and judgeTransId, plus the stored country and user ids. On success
     * it stores the returned flow id and call configuration before notifying the listener.
     */
    public void call(final String sourceLanguageId, final String targetLanguageId, final String translatorId, IolManager.ConversationMode mode, String serviceType, Map<String, String> map, final CallListener callListener
            , String judgeTransId) {

        // A request is already in flight, so this one is dropped silently and callListener is
        // never called.
        if (isCalling) {
            TLog.log("isCalling **********");
            return;
        }
        isCalling = true;
        Map<String, String> parm = RetrofitUtlis.getDefaultParam(mContext);

        parm.put("countryId", IolConfig.countryId);
        parm.put("userId", IolManager.getInstance().getUserId());
        parm.put("translatorId", translatorId);
        parm.put("sourceLanguageId", sourceLanguageId);
        parm.put("targetLanguageId", targetLanguageId);
        parm.put("serviceType", serviceType);
        parm.put("conversationMode", "" + mode.getLabel());
        // Entries of map are not sent as separate fields. When map has at least one entry it is
        // serialised into one JSON string under extraParams, for example {"a":"1"} becomes
        // extraParams={"a":"1"}. A null or empty map sends no extraParams at all.
        parm.put("judgeTransId", judgeTransId);

        if (map != null && map.size() != 0) {
            parm.put("extraParams", new JSONObject(map).toString());
        }
        parm.put("isTwilio", "true");
        // The signed value depends on the device: above KITKAT (API 19) isTwilio is "false", and
        // on KITKAT and older it is "true".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            parm.put("isTwilio", "false");
        } else {
            parm.put("isTwilio", "true");
        }
        parm.put("sign", SignUtils.signByMD5(parm));

        Call<CallEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().call(APIConfig.HTTPURL_CALL, parm);
        call.enqueue(new Callback<CallEntity>() {
            @Override
            public void onResponse(Call<CallEntity> call, Response<CallEntity> response) {
                try {

                    // Only result "1" is treated as a matched call. Other results, a null body or
                    // null data go to errorDo, and every branch clears isCalling so the next call
                    // can go through.
                    if ("1".equals(response.body().getResult())) {

                        // The code is turned into a string before comparing, so it matches whether
                        // getCode returns a number or text. Only the value 300003 sets
                        // IolManager.isCancel.
                        if (("" + response.body().getCode()).equals("300003")) {
                            IolManager.isCancel = true;
                        }
                        // The flow id is stored on IolManager here. Later requests such as
                        // startService, getTranslatorByFlowId and sendAuthResult2Server read it
                        // from there instead of taking it as an argument.
                        String flowId = response.body().getData().getFlowId();
                        IolConfig.linkType = response.body().getData().getLinkType();
                        IolManager.setFlowId(flowId);
                        // The AgoraManager keys are overwritten only with non-empty values, so an
                        // empty field in the reply keeps the key from an earlier call.
                        if (!TextUtils.isEmpty(response.body().getData().getAgoraAPPKey())) {
                            AgoraManager.agoraKey = response.body().getData().getAgoraAPPKey();
                        }

                        if (!TextUtils.isEmpty(response.body().getData().getAgoraJoinChannelByKey())) {
                            AgoraManager.agoraJoinChannelByKey = response.body().getData().getAgoraJoinChannelByKey();
                        }

                        UploadLogUtils.writeLog("匹配到译员，初始化声网的配置信息 flowId:" + flowId
                                + "  agoraKey:" + AgoraManager.agoraKey + "  agoraJoinChannelByKey:" + AgoraManager.agoraJoinChannelByKey);
                        // initAgora runs with the keys just stored and before the listener is
                        // told, so the listener sees an initialised AgoraManager.
                        AgoraManager.getInstance().initAgora(mContext);
                        // If successDo itself throws, the catch below also calls errorDo, so a
                        // listener can see both callbacks for one request.
                        callListener.successDo(response.body(), response.body().getCode());
                        isCalling = false;
                    } else {
                        callListener.errorDo();
                        isCalling = false;
                    }

                } catch (Exception e) {
                    // Any exception in the success path, including a null body or null data,
                    // clears the guard, reports failure and writes the message to the upload log.
                    isCalling = false;
                    callListener.errorDo();
                    UploadLogUtils.writeLog("匹配译员异常" + e.getMessage());
                }

            }

            @Override
            public void onFailure(Call<CallEntity> call, Throwable t) {
                // Transport failures are uploaded with the flow id held before this call. The
                // listener is then told and the guard is cleared.
                uploadException("call", "呼叫失败", IolManager.getFlowId(), null);
                callListener.errorDo();
                isCalling = false;
            }
        });
    }


    /**
     * Sends a repeat request for an existing flowId to the same call URL. Unlike call it has no
     * isCalling guard, sends no judgeTransId and does not update the flow id, AgoraManager or
     * linkType. It adds isWait only when that value is non-empty.
     */
    public void reCall(String flowId, String sourceLanguageId, String targetLanguageId, String translatorId, IolManager.ConversationMode mode, String serviceType, String isWait, Map<String, String> map, final CallListener callListener) {
        Map<String, String> parm = RetrofitUtlis.getDefaultParam(mContext);
        parm.put("flowId", flowId);
        Log.e("flowId", flowId);
        parm.put("countryId", IolConfig.countryId);
        parm.put("userId", IolManager.getInstance().getUserId());
        parm.put("translatorId", translatorId);
        parm.put("sourceLanguageId", sourceLanguageId);
        parm.put("targetLanguageId", targetLanguageId);
        parm.put("serviceType", serviceType);
        parm.put("conversationMode", "" + mode.getLabel());
        if (!TextUtils.isEmpty(isWait)) {
            parm.put("isWait", isWait);
        }
        if (map != null && map.size() != 0) {
            parm.put("extraParams", new JSONObject(map).toString());
        }

        parm.put("isTwilio", "true");
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            parm.put("isTwilio", "false");
        } else {
            parm.put("isTwilio", "true");
        }
        parm.put("sign", SignUtils.signByMD5(parm));
        Call<CallEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().reCall(APIConfig.HTTPURL_CALL, parm);
        call.enqueue(new Callback<CallEntity>() {
            @Override
            public void onResponse(Call<CallEntity> call, Response<CallEntity> response) {
                // Success needs a body whose result is "1". Anything else uploads an exception
                // with the given flowId and reports errorDo.
                if (response.body() != null && response.body().getResult().equals("1")) {
                    callListener.successDo(response.body(), response.body().getCode());

                } else {
                    uploadException("call", "呼叫失败", flowId, null);
                    callListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<CallEntity> call, Throwable t) {
                uploadException("call", "呼叫失败", flowId, null);
                callListener.errorDo();
            }
        });
    }

    /**
     * 通话挂断接口
     *
     * @param hangupCallListener
     */
    public void hangCall(final String flowId, String finishReasonType, final IolHangupCallListener hangupCallListener) {
        // finishReasonType goes through string concatenation, so a null argument is sent as the
        // text "null".
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", flowId);
        parms.put("userId", IolManager.getInstance().getUserId());
        parms.put("finishReasonType", "" + finishReasonType);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<HangCallEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().hangCall(APIConfig.HTTPURL_HANGCALL, parms);
        call.enqueue(new Callback<HangCallEntity>() {
            @Override
            public void onResponse(Call<HangCallEntity> call, Response<HangCallEntity> response) {
                try {
                    // On success the listener is told first, then AgoraManager.isDialogue is
                    // cleared, the tips message may be sent, and finally the stored translator id
                    // and translator-by-flow entry are reset. An exception anywhere in these
                    // steps, including a null body or null data, lands in the catch and calls
                    // errorDo, even after successDo has already run.
                    if (response.body().getResult().equals("1")) {
                        hangupCallListener.successDo(response.body(), response.body().getCode());
                        AgoraManager.getInstance().isDialogue = false;
                        // A tips message goes to the translator named in the reply only when
                        // IolManager holds no translator id and the reply carries one. If
                        // isCancel() is true the message type is UserCancelTheOrder, otherwise
                        // IHungUpTheCall.
                        if (TextUtils.isEmpty(IolManager.getTranslatorId()) && !TextUtils.isEmpty(response.body().getData().getTranslatorId())) {
                            if (IolManager.isCancel()) {
                                ConnectionManager.getInstance().sendTipsMessage(response.body().getData().getTranslatorId(), flowId, ImEnum.TipsMessageType.UserCancelTheOrder);
                            } else {
                                ConnectionManager.getInstance().sendTipsMessage(response.body().getData().getTranslatorId(), flowId, ImEnum.TipsMessageType.IHungUpTheCall);
                            }
                        }
                        // Cleared after the message step, so the empty-id test above reads the
                        // value from before this hang-up.
                        IolManager.setTranslatorId("");
                        IolManager.setTranslatorByFlowId(null);
                        TLog.error("挂断通话成功");
                    } else {
                        hangupCallListener.errorDo();
                    }
                } catch (Exception e) {
                    hangupCallListener.errorDo();
                }
            }


            @Override
            public void onFailure(Call<HangCallEntity> call, Throwable t) {
                // The failure path tells the listener, logs, and uploads the exception with the
                // flowId passed in.
                hangupCallListener.errorDo();
                TLog.error("挂断通话失败");
                uploadException("hangCall", "挂断通话失败", flowId, null);
            }
        });

    }


    /**
     * 通知服务器译员已拒绝
     */
    public void rejectCall() {
        // Sends only the default parameters with no sign field, and only logs the outcome; no
        // listener is involved.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().rejectCall(APIConfig.HTTPURL_REJECTCALL, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                TLog.error("译员取消订单成功");
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                TLog.error("译员取消订单失败");
            }
        });

    }


    /**
     * 发送用户状态
     *
     * @param userId
     * @param userType
     * @param status
     * @param flowId
     * @param countryId
     */
    public void sendTranslatorState(String userId, String userType, String status, String flowId, String countryId) {
        // Fire-and-forget status report. Each value is signed as given, and the response is only
        // logged.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("userId", userId);
        parms.put("userType", userType);
        parms.put("status", status);
        parms.put("flowId", flowId);
        parms.put("countryId", countryId);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().sendTranslatorState(APIConfig.HTTPURL_SENDTRANSLATORSTATE, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The body is read only to log it. A read failure is printed and otherwise
                    // ignored.
                    String str = response.body().string();
                    TLog.error("发送状态成功" + str);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                TLog.error("发送状态失败");
            }
        });
    }

    /**
     * 取消订单
     *
     * @param flowId
     * @param cancelType
     * @param apiClientListener
     */
    public void cancelOder(final String flowId, String cancelType, final ApiClientListener apiClientListener) {
        // Signed cancel request for one flow and one cancel type.
        Map<String, String> pramaMap = RetrofitUtlis.getDefaultParam(mContext);
        pramaMap.put("flowId", flowId);
        pramaMap.put("cancelType", cancelType);
        pramaMap.put("sign", SignUtils.signByMD5(pramaMap));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().cancelOrder(APIConfig.HTTPURL_CANCELCALL, pramaMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Any readable reply counts as success. The raw body goes to the listener
                    // without checking its result, and a read error becomes errorDo.
                    String result = response.body().string();
                    apiClientListener.successDo(result, successCode);
                    TLog.error("发送取消的订单成功");
                } catch (IOException e) {
                    e.printStackTrace();
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                TLog.error("发送取消的订单失败");
                // On a transport failure the exception is uploaded with the flowId passed in
                // before the listener is told.
                uploadException("cancelOder", "发送取消的订单失败", flowId, null);
                apiClientListener.errorDo();
            }
        });

    }

    /**
     * 获取在线译员数量
     *
     * @param sourceLang
     * @param targetLang
     * @param apiClientListener
     */
    public void getTranslatorNum(String sourceLang, String targetLang, final ApiClientListener apiClientListener) {
        // Key names here are sourceLang and targetLang, and tag is always "1". Other endpoints
        // name the languages differently, so keys must follow each endpoint.
        Map<String, String> pramaMap = RetrofitUtlis.getDefaultParam(mContext);
        pramaMap.put("sourceLang", sourceLang);
        pramaMap.put("targetLang", targetLang);
        pramaMap.put("tag", "1");
        pramaMap.put("sign", SignUtils.signByMD5(pramaMap));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getTranslatorNum(APIConfig.HTTPURL_TRANSLATOR_ONLINE_NUM, pramaMap);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    apiClientListener.successDo(result, successCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                apiClientListener.errorDo();
            }
        });

    }

    /**
     * 获取明星译员列表
     *
     * @param sourceLanguageId
     * @param targetLanguageId
     * @param apiClientListener
     */
    public void getStarTranslators(String sourceLanguageId, String targetLanguageId, final StarTranslatorListener apiClientListener) {

        // This endpoint expects srcLang and tarLang rather than the sourceLanguageId names used by
        // call.
        Map<String, String> pramaMap = RetrofitUtlis.getDefaultParam(mContext);
        pramaMap.put("srcLang", sourceLanguageId);
        pramaMap.put("tarLang", targetLanguageId);
        pramaMap.put("sign", SignUtils.signByMD5(pramaMap));
        Call<StarTranslatorEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getStarTranslators(APIConfig.HTTPURL_STAR_TRANSLATOR, pramaMap);
        call.enqueue(new Callback<StarTranslatorEntity>() {
            @Override
            public void onResponse(Call<StarTranslatorEntity> call, Response<StarTranslatorEntity> response) {
                try {
                    // Success needs result "1". A null body raises an exception inside the try and
                    // is reported as errorDo.
                    if ("1".equals(response.body().getResult())) {
                        apiClientListener.successDo(response.body(), successCode);
                    } else {
                        apiClientListener.errorDo();
                    }
                } catch (Exception e) {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<StarTranslatorEntity> call, Throwable t) {
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 评价译员
     *
     * @param translatorId
     * @param flowId
     * @param star
     * @param comment
     * @param apiClientListener
     */
    public void evaluateTranslator(String translatorId, String flowId, int star, String comment, final ApiClientListener apiClientListener) {
        // A null flowId is sent as the text "null" because of the string concatenation. star is
        // turned into its decimal text, for example 5 becomes "5".
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", "" + flowId);
        parms.put("comment", comment);
        parms.put("translatorId", translatorId);
        parms.put("star", star + "");
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().evaluateTranslator(APIConfig.HTTP_GET_CALL_EVALUATE, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    apiClientListener.successDo(response.body().string(), successCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                TLog.error(t.toString() + "");
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 获取译员在线状态
     *
     * @param translatorIdStr
     * @param apiClientListener
     */
    public void getTranslatorOnlineStats(String translatorIdStr, final TranslatorSatsListener apiClientListener) {

        // translatorIdStr is sent as one string field, exactly as the caller formatted it.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("translatorIdStr", translatorIdStr);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<TranslatorStatEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getTranslatorOnlineStats(APIConfig.HTTPURL_TRANSLATOR_STATE, parms);
        call.enqueue(new Callback<TranslatorStatEntity>() {
            @Override
            public void onResponse(Call<TranslatorStatEntity> call, Response<TranslatorStatEntity> response) {
                try {
                    // The parsed entity goes to the listener with no result check. If successDo
                    // throws, errorDo is called as well.
                    apiClientListener.successDo(response.body());
                } catch (Exception e) {
                    apiClientListener.errorDo();
                }

            }

            @Override
            public void onFailure(Call<TranslatorStatEntity> call, Throwable t) {
                TLog.error(t.toString() + "");
                apiClientListener.errorDo();
            }
        });
    }


    /**
     * Fetches the chat log download address for one flow. On result "1" only the download URL
     * string reaches the listener.
     */
    public void getChatLogUrl(String flowId, final ApiClientListener apiClientListener) {
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", flowId);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ChatLogEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getChatLog(APIConfig.HTTPURL_CHATLOG_DOWNLOAD, parms);
        call.enqueue(new Callback<ChatLogEntity>() {
            @Override
            public void onResponse(Call<ChatLogEntity> call, Response<ChatLogEntity> response) {
                try {
                    if ("1".equals(response.body().getResult())) {
                        // A null body or data throws inside the try and is turned into errorDo,
                        // the same as a result other than "1".
                        apiClientListener.successDo(response.body().getData().getDownloadUrl(), successCode);
                    } else {
                        apiClientListener.errorDo();
                    }
                } catch (Exception e) {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<ChatLogEntity> call, Throwable t) {
                TLog.error(t.toString() + "");
                apiClientListener.errorDo();
            }
        });

    }

    /**
     * @param pingurl
     * @param apiClientListener
     */
    public void pingServer(String pingurl, final ApiClientListener apiClientListener) {
        // The URL comes from the caller, and only default parameters are sent, unsigned. Any
        // response, even one with an unreadable body, is logged as a successful ping.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().pingServer(pingurl, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    apiClientListener.successDo(response.body().string(), successCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                TLog.error("ping服务器成功");

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                TLog.error("ping服务器失败");
                apiClientListener.errorDo();
            }
        });

    }


    /**
     * 鉴权结果发送给服务器
     *
     * @param srcMsgId
     * @param checkResult
     * @param apiClientListener
     */
    public void sendAuthResult2Server(String srcMsgId, String checkResult, final ApiClientListener apiClientListener) {
        // flowId and translatorId are read from IolManager at call time. This request must
        // therefore run while the current conversation's ids are still stored, before hangCall
        // clears the translator id.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", IolManager.getFlowId());
        parms.put("srcMsgId", srcMsgId);
        // Concatenation turns a null checkResult into the text "null".
        parms.put("checkResult", "" + checkResult);
        parms.put("translatorId", IolManager.getTranslatorId());
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<BaseResult> call = RetrofitUtlis.getInstance().getTeServceRetrofit().sendAuthResult2Server(APIConfig.HTTPURL_SEND_AUTH_RESULT, parms);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                try {
                    if ("1".equals(response.body().getResult())) {
                        // The listener receives the result string itself, which on this path is
                        // always "1".
                        apiClientListener.successDo(response.body().getResult(), successCode);
                    } else {
                        apiClientListener.errorDo();
                    }
                } catch (Exception e) {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                apiClientListener.errorDo();
            }
        });

    }


    /**
     * 上传异常信息
     *
     * @param expTitle          异常标题
     * @param expContent        异常内容
     * @param flowId
     * @param apiClientListener
     */
    public void uploadException(String expTitle, String expContent, String flowId, final ApiClientListener apiClientListener) {
        // Reports an error to the server with the app name and current user id. apiClientListener
        // may be null, and every call from this class passes null, in which case both callbacks
        // return at once.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("expTitle", expTitle);
        parms.put("expContent", expContent);
        parms.put("flowId", flowId);
        parms.put("appName", Utils.getApplicationName(mContext));
        parms.put("userId", IolManager.getInstance().getUserId());
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().uploadException(APIConfig.HTTPURL_UPLOADEXCEPTION, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (apiClientListener == null) return;
                try {
                    // With a non-null listener, the raw reply text is passed on unchecked.
                    apiClientListener.successDo(response.body().string(), successCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (apiClientListener == null) return;
                apiClientListener.errorDo();
            }
        });

    }

    /**
     * 发送通话存活的状态给服务器
     *
     * @param flowId
     * @param apiClientListener
     */
    public void keepAliveByMsg(String flowId, final ApiClientListener apiClientListener) {
        // Signed keep-alive for one flow. The raw reply goes to the listener.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", flowId);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().keepAliveByMsg(APIConfig.HTTPURL_KEEPALIVE_BY_MSG, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    apiClientListener.successDo(response.body().string(), successCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The failure path tolerates a null listener.
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });

    }

    /**
     * 发送给服务器重建通道和声网
     *
     * @param flowId
     * @param listener
     * @param apiClientListener
     */
    public void userReceive(String flowId, final ApiClientListener listener, final ApiClientListener apiClientListener) {
        // listener receives the raw reply whenever the body can be read, and
        // IolManager.isKeepAlive is set only in that case with a non-null listener.
        // apiClientListener is told only when the reply's result field is "1". Either listener may
        // be null.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", flowId);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().userReceive(APIConfig.HTTPURL_USER_RECEIVE, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isDialogue is cleared first, so after this callback it is true only when the
                // reply carries result "1".
                AgoraManager.getInstance().isDialogue = false;
                String str = "";
                try {
                    str = response.body().string();
                    if (listener != null) {
                        IolManager.isKeepAlive = true;
                        listener.successDo(str, successCode);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // If reading the body failed, str is still "" and new JSONObject("") throws
                // JSONException, so listener gets errorDo. A readable body that is not JSON gives
                // listener successDo and then errorDo for the same reply.
                try {
                    String result = new JSONObject(str).getString("result");
                    if ("1".equals(result)) {
                        AgoraManager.getInstance().isDialogue = true;
                        if (apiClientListener != null)
                            apiClientListener.successDo(str, successCode);
                    }
                } catch (JSONException e) {
                    if (listener != null)
                        listener.errorDo();
                    TLog.error(e.toString());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.errorDo();
                }
            }
        });
    }

    /**
     * 确认对方是否已接听
     *
     * @param listener
     */
    public void checkUserCallback(final ApiClientListener listener) {
        // Asks the server whether the other side has answered. The request goes through the
        // service's startService method but to the check-callback URL.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().startService(APIConfig.HTTPURL_CHECK_USER_CALLBACK, parms);
        parms.put("sign", SignUtils.signByMD5(parms));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // isDialogue is cleared on every response before the raw body is handed over, and
                // it is not set back here, whatever the body says.
                AgoraManager.getInstance().isDialogue = false;
                if (listener != null) {
                    try {
                        listener.successDo(response.body().string(), successCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.errorDo();
                }
            }
        });
    }

    /**
     * 添加用户到房间
     *
     * @param room
     * @param dynamicJoin
     * @param listener
     */
    public void addUser(String room, String dynamicJoin, final ApiClientListener listener) {
        // Adds a user to a room through the startService service method, pointed at the add-user
        // URL. room and dynamicJoin travel in the same map.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().startService(APIConfig.HTTPURL_ADD_USER, parms);
        parms.put("room", room);
        parms.put("dynamicJoin", dynamicJoin);
        parms.put("sign", SignUtils.signByMD5(parms));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The raw reply is passed on without checking its result.
                    listener.successDo(response.body().string(), successCode);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null)
                    listener.errorDo();
            }
        });
    }

    /**
     * Starts the service for the flow id that call stored in IolManager. If none is stored yet,
     * whatever getFlowId returns is signed and sent.
     */
    public void startService(final ApiClientListener apiClientListener) {
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", IolManager.getFlowId());
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().startService(APIConfig.HTTPURL_START, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (apiClientListener != null) {
                    try {
                        apiClientListener.successDo(response.body().string(), successCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }


    public void getTranslatorByFlowId(final ApiClientListener apiClientListener) {
        // Logs the flow id being queried, which comes from IolManager rather than from an
        // argument.
        TLog.log("getTranslatorByFlowId  = " + IolManager.getFlowId());

        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", IolManager.getFlowId());
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getTranslatorByFlowId(APIConfig.HTTPURL_GETTRANSLATORBYFLOWID, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (apiClientListener != null) {
                    try {
                        // The raw JSON reply goes to the listener, and parsing the translator out
                        // of it is left to the caller.
                        apiClientListener.successDo(response.body().string(), successCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * 切换通话模式
     *
     * @param flowId
     * @param conversationMode
     * @param apiClientListener
     */
    public void switchCallMode(String flowId, int conversationMode, final ApiClientListener apiClientListener) {
        // conversationMode is sent as its decimal text, for example 2 becomes "2".
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("flowId", flowId);
        parms.put("conversationMode", "" + conversationMode);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().switchCallMode(APIConfig.HTTPURL_SWITCHCALLMODE, parms);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (apiClientListener != null) {
                    try {
                        apiClientListener.successDo(response.body().string(), successCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * 上传文件
     *
     * @param fileName
     * @param fileUrl
     * @param microOderFileListener
     */
    public void uploadFile(String fileName, final String fileUrl, final MicroOderFileListener microOderFileListener) {
        // Registers an already uploaded file by name and URL to obtain its file record.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("fileName", fileName);
        parms.put("fileUrl", fileUrl);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<UploadFileEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getFileId(APIConfig.HTTPURL_UPLOAD_FILE, parms);
        call.enqueue(new Callback<UploadFileEntity>() {
            @Override
            public void onResponse(Call<UploadFileEntity> call, Response<UploadFileEntity> response) {
                // fileUrl is handed back on both paths, so a caller uploading several files can
                // tell which one this reply is for. On failure the body, which may be null, goes
                // along too.
                if (response.body() != null && response.body().getResult().equals("1")) {
                    microOderFileListener.successDo(fileUrl, response.body());
                } else {
                    microOderFileListener.errorDo(fileUrl, response.body());
                }
            }

            @Override
            public void onFailure(Call<UploadFileEntity> call, Throwable t) {
                if (microOderFileListener != null) {
                    // A transport failure reports the same fileUrl with a null entity.
                    microOderFileListener.errorDo(fileUrl, null);
                }
            }
        });
    }

    /**
     * 获取报价
     *
     * @param fileId
     * @param sourceLanguage
     * @param targetLanguage
     * @param apiClientListener
     */
    public void getQuote(String fileId, String sourceLanguage, String targetLanguage, final MicroOrderListener apiClientListener) {
        // fileId is sent under files as one string, passed through as the caller built it.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("files", fileId);
        parms.put("srcLanguageId", sourceLanguage);
        parms.put("tarLanguageId", targetLanguage);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<MicroOrderEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().getQuote(APIConfig.HTTPURL_GET_QUOTE, parms);
        call.enqueue(new Callback<MicroOrderEntity>() {
            @Override
            public void onResponse(Call<MicroOrderEntity> call, Response<MicroOrderEntity> response) {
                // On result "1" only the data part reaches the listener. Otherwise the body's
                // error code is passed on, or the fixed string "1000" when there is no body.
                if (response.body() != null && response.body().getResult().equals("1")) {
                    apiClientListener.successDo(response.body().getData());
                } else {
                    apiClientListener.errorDo(response.body() != null ? response.body().getErrorCode() : "1000");
                }
            }

            @Override
            public void onFailure(Call<MicroOrderEntity> call, Throwable t) {
                if (apiClientListener != null) {
                    // Transport failures use the same fallback code as a missing body.
                    apiClientListener.errorDo("1000");
                }

            }
        });
    }


    /**
     * 留言
     *
     * @param sourceId
     * @param files
     * @param serviceId
     * @param apiClientListener
     */
    public void leaveMsg(String sourceId, String files, String serviceId, final ApiProgressListener apiClientListener) {
        // files is sent as content and serviceId as type, so the argument names here do not match
        // the request keys.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("sourceId", sourceId);
        parms.put("content", files);
        parms.put("type", serviceId);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<BaseResult> call = RetrofitUtlis.getInstance().getTeServceRetrofit().leaveMsg(APIConfig.HTTPURL_LEAVE_MSG, parms);
        call.enqueue(new Callback<BaseResult>() {
            @Override
            public void onResponse(Call<BaseResult> call, Response<BaseResult> response) {
                if (response.body() != null && response.body().result.equals("1")) {
                    // Success carries no payload: an empty string, successCode and null.
                    apiClientListener.successDo("", successCode, null);

                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<BaseResult> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }

            }
        });
    }


    /**
     * 创建订单
     *
     * @param sourceId
     * @param translatorId
     * @param srcLanguageId
     * @param tarLanguageId
     * @param files
     * @param apiClientListener
     */
    public void createOrder(String sourceId, String translatorId, String srcLanguageId, String tarLanguageId, String files, final ApiClientListener apiClientListener) {
        // Uses the static IolManager.userID field directly, where the other requests call
        // IolManager.getInstance().getUserId(). The callback field is fixed and is signed with the
        // rest.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("sourceId", sourceId);
        parms.put("userId", IolManager.userID);
        parms.put("translatorId", translatorId);
        parms.put("srcLanguageId", srcLanguageId);
        parms.put("tarLanguageId", tarLanguageId);
        parms.put("files", files);
        parms.put("callback", "https://callback.example/Public/index.php?s=/index/index/callbackJson");
        parms.put("sign", SignUtils.signByMD5(parms));

        Call<OrderEntity> call = RetrofitUtlis.getInstance().getTeServceRetrofit().createOrder(APIConfig.HTTPURL_CRAATE_ORDER, parms);
        call.enqueue(new Callback<OrderEntity>() {
            @Override
            public void onResponse(Call<OrderEntity> call, Response<OrderEntity> response) {
                if (response.body() != null && response.body().result.equals("1")) {
                    // On result "1" only the new order id from the data part is handed to the
                    // listener.
                    apiClientListener.successDo(response.body().getData().getOrderId(), successCode);

                } else {
                    apiClientListener.errorDo();
                }
            }

            @Override
            public void onFailure(Call<OrderEntity> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * 敏感词汇检查
     *
     * @param message
     * @param messageId
     * @param apiClientListener
     */
    public void checkSensitiveWords(Message message, String messageId, final ApiClientListener apiClientListener) {
        // Takes the text from a Smack Message body. The String overload below sends the same
        // request for plain text.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("contents", message.getBody());
        parms.put("messageId", messageId);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().checkSensitiveWords(APIConfig.HTTPURL_CHECKSENDITICEWORDS, parms);


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (apiClientListener != null) {
                    try {
                        // The raw reply goes to the listener, and deciding whether the text passed
                        // the check is left to the caller.
                        apiClientListener.successDo(response.body().string(), successCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * 敏感词汇检查
     *
     * @param body
     * @param messageId
     * @param apiClientListener
     */
    public void checkSensitiveWords(String body, String messageId, final ApiClientListener apiClientListener) {
        // Same signed request as the Message overload, with the text passed in directly.
        Map<String, String> parms = RetrofitUtlis.getDefaultParam(mContext);
        parms.put("contents", body);
        parms.put("messageId", messageId);
        parms.put("sign", SignUtils.signByMD5(parms));
        Call<ResponseBody> call = RetrofitUtlis.getInstance().getTeServceRetrofit().checkSensitiveWords(APIConfig.HTTPURL_CHECKSENDITICEWORDS, parms);


        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (apiClientListener != null) {
                    try {
                        // As in the Message overload, the unparsed reply is handed over, and a
                        // read error is only printed.
                        apiClientListener.successDo(response.body().string(), successCode);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });

    }


}
