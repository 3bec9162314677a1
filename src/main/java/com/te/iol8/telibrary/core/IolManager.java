/*
 * Acts as one shared entry point for a translation-call client. It fetches a login token through
 * ApiClientHelper, opens and logs in the XMPP connection through ConnectionManager, places and
 * ends calls with translators, joins and leaves Agora voice channels through AgoraManager, and
 * sends, parses and stores chat messages with GreenDao. Most state is static or lives on the
 * single instance from getInstance, so flags such as isCalling, isCancel, isKeepAlive and mFlowId
 * are shared by every caller and every callback. The usual order is init, then iolLogin (a token
 * fetch that posts handler message 21, i.e. 0x15, to build the IM connection), then
 * setIncomingCallListner, then callTranslator, then accepeTele or startVoice, and finally one of
 * the hang-up methods. Deferred work runs on the instance's Handler, and callers often post
 * decimal codes that equal its hexadecimal branches: 21 is 0x15, 23 is 0x17, 20 is 0x14 and 17 is
 * 0x11.
 */
package com.te.iol8.telibrary.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.te.iol8.telibrary.base.APIConfig;
import com.te.iol8.telibrary.cons.Constant;
import com.te.iol8.telibrary.cons.HangupType;
import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.cons.UserState;
import com.te.iol8.telibrary.data.bean.BalanceCheckResult;
import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.data.bean.CallType;
import com.te.iol8.telibrary.data.bean.ChatListEntity;
import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.data.bean.ImageBean;
import com.te.iol8.telibrary.data.bean.LoginInfo;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.PaymentMessageBean;
import com.te.iol8.telibrary.data.bean.StarTranslator;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;
import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;
import com.te.iol8.telibrary.data.bean.UploadFileEntity;
import com.te.iol8.telibrary.data.greendao.GreenDaoManager;
import com.te.iol8.telibrary.data.greendao.IMMessage;
import com.te.iol8.telibrary.data.http.ApiClientHelper;
import com.te.iol8.telibrary.data.http.OkHttpUtils;
import com.te.iol8.telibrary.data.result.TranslatorByFlowId;
import com.te.iol8.telibrary.interf.AVChatCallback;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.CallListener;
import com.te.iol8.telibrary.interf.CallbackListener;
import com.te.iol8.telibrary.interf.ChatLogListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.interf.IolHangupCallListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.interf.LanListener;
import com.te.iol8.telibrary.interf.LoginCallBack;
import com.te.iol8.telibrary.interf.MachineTranslateListener;
import com.te.iol8.telibrary.interf.MessageCheckListener;
import com.te.iol8.telibrary.interf.MicroOderFileListener;
import com.te.iol8.telibrary.interf.MicroOrderListener;
import com.te.iol8.telibrary.interf.OKFileCallBack;
import com.te.iol8.telibrary.interf.ReCallUserListener;
import com.te.iol8.telibrary.interf.StarTranslatorListener;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.interf.TranslatorSatsListener;
import com.te.iol8.telibrary.interf.TwilioTokenListener;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.HeartBeatCheckRunnable;
import com.te.iol8.telibrary.utils.MachineTranslateUtil;
import com.te.iol8.telibrary.utils.MyRunnable;
import com.te.iol8.telibrary.utils.TLog;
import com.te.iol8.telibrary.utils.UpdateFileUtil;
import com.te.iol8.telibrary.utils.UploadLogUtils;

import io.agora.rtc.IRtcEngineEventHandler;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IOL 交互类 包括IM
 */
public class IolManager {
    public static final String OFFLINE = "0";
    public static final String ONLINE = "1";
    public static final String BUSY = "2";
    /**
     * Set by cancelCall and read later by accepeTele and by the 0x11 handler branch: while it is
     * true, a join or the delayed check hangs up with hangupByWY instead of going on. It is
     * cleared when a call starts, on the first listener registration, and once one of those two
     * places has acted on it.
     */
    public static boolean isCancel = false;

    /**
     * 是否正在通话
     */
    public static boolean isCalling = false;

    /**
     * Created lazily by getInstance, so every instance field below lives as long as this one
     * shared object.
     */
    private static IolManager iolManager;
    /**
     * Replaced by the server's user id after a successful token fetch in LoginToServers and reset
     * to "" by logout; connectIM refuses to log in while it is empty.
     */
    public static String userID = ""; // 项目使用的用户信息
    /**
     * Guards the acceptance push so that it is handled once per call. It is set only for the
     * ChatWithAgora and ChatWithTwilio link types and is cleared by callTranslator and the hang-up
     * methods.
     */
    public static boolean isHasReciveTransInfo = false;// 是否已收到译员接单的信息
    /**
     * True once setIncomingCallListner has run. callincomingCallListener removes packet listeners
     * only while it is true and then clears it.
     */
    private static boolean isRegisterincomingCall = false;//是否注册了incomingcall
    private static Context mContext;
    /**
     * Id of the current order, used as the Agora channel name and in every tip message. The user
     * and translator hang-up methods reset it to "".
     */
    private static String mFlowId = ""; // 订单 id
    public static IolKickOutListener mIolKickOutListener; // IM 登录被挤事件监听
    private static TranslatorByFlowId translatorByFlowId;
    /**
     * Target of the tip messages. It is set by setTranslatorId or getTranslatorByFlowId and
     * cleared by cancelCall after the translator has been told.
     */
    private static String translatorId;
    /**
     * Heartbeat sender thread. Non-null means it is running, so startHeartBeat starts it at most
     * once until stopHeartBeat cancels it and clears the field.
     */
    private static MyRunnable myRunnable;

    /**
     * The last listeners passed to the two-argument setIncomingCallListner. The reconnect callback
     * in init and buildConnection register these same objects again.
     */
    public static IolInComingMessageLister mIncomingCallListner;
    public static TipsMessageInterface mTipsMessageInterface;
    /**
     * Companion of myRunnable that watches the peer's heartbeat. It is started and stopped by the
     * same pair of methods.
     */
    private static HeartBeatCheckRunnable mCheckRunnable;
    /**
     * Receives admin TransnerInfoJsonStr pushes whose callBackType is "1". Only one listener is
     * kept; a later addCallbackListener replaces it.
     */
    private CallbackListener mCallbackListener;
    /**
     * Listener from the latest onUserJoined. It is kept with mUid and mElapsed so that userReceive
     * can replay the join event that was held back while isKeepAlive was true.
     */
    private AVConnectionListener sAVConnectionListener;
    private static int mUid;
    private static int mElapsed;
    /**
     * Set after keepAliveByMsg or userReceive succeeds. While it is true, acceptance pushes
     * neither join automatically nor mark the call busy, admin pushes send no cancel tip, and
     * onUserJoined is not forwarded. callTranslator clears it.
     */
    public static boolean isKeepAlive = false;

    public String getUserId() {
        return userID;
    }

    /**
     * Starts as "" and is reset to "" by the hang-up methods; setFlowId can replace it at any
     * time.
     */
    public static String getFlowId() {
        return mFlowId;
    }

    public static void setFlowId(String flowId) {
        mFlowId = flowId;
    }

    /**
     * Null until init has run, and GreenDao, heartbeat and translate helpers all read it, so init
     * must come first.
     */
    public static Context getContext() {
        return mContext;
    }

    public static String getTranslatorId() {
        return translatorId;
    }

    public static void setTranslatorId(String translatorId) {
        IolManager.translatorId = translatorId;
    }

    public static boolean isCancel() {
        return isCancel;
    }

    /**
     * Cache filled by getTranslatorByFlowId. While it is non-null that method returns without
     * asking the server, so set it to null to force a fresh lookup.
     */
    public static TranslatorByFlowId getTranslatorByFlowId() {
        return translatorByFlowId;
    }

    public static void setTranslatorByFlowId(TranslatorByFlowId translatorByFlowId) {
        IolManager.translatorByFlowId = translatorByFlowId;
    }

    /**
     * Captured from APIConfig.API_URL when the instance is built and read again in iolLogin. An
     * environment chosen with changeUrl after init but before login is therefore used for the core
     * host.
     */
    private String pingUrl = APIConfig.API_URL;

    public int isNetDis = -1;
    /**
     * Registered by registerListener for connectivity broadcasts and removed by
     * unRegisterListener.
     */
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    /**
     * sdk初始化
     *
     * @param context 上下文对象一般传apllication实例
     * @param appKey
     * @param appSecret
     */
    public void init(Context context, String appKey, String appSecret) {
        // getExternalFilesDir resolves the app-private iol_photo and iol_voice folders. Both paths
        // get a trailing slash so that dealMessageData and downloadChat can append file names
        // directly.
        init(context, appKey, appSecret, context.getExternalFilesDir("iol_photo").getAbsolutePath() + "/",
                context.getExternalFilesDir("iol_voice").getAbsolutePath() + "/");
    }

    /**
     * sdk初始化
     *
     * @param context   上下文对象一般传apllication实例
     * @param appKey
     * @param appSecret
     * @param photoPath
     * @param voicePath
     */
    private void init(Context context, String appKey, String appSecret, String photoPath, String voicePath) {
        // The context, photo path and voice path are stored before anything else, because the
        // later steps and most of this class read them.
        mContext = context;
        IM_PHOTO_PATH = photoPath;
        IM_VOICE_PATH = voicePath;
        UploadLogUtils.writeLog("SDK 开始初始化");
        // The app key and secret go into static IolConfig fields, so a second init replaces them
        // for every user of IolConfig.
        IolConfig.mAppKey = appKey;
        IolConfig.mAppSecret = appSecret;
        FileUtil.creatSaveFile(context);
        // The reconnect listener is installed once here. After a successful reconnect it registers
        // the saved message, tips and kick-out listeners again, then forwards that event, like the
        // other three, to mApiReConnectListener when one is set.
        ConnectionManager.getInstance().setmApiReConnectListener(new ApiReConnectListener() {
            @Override
            public void reConnectSuccess() {
                UploadLogUtils.writeLog("IM 在重连回调中设置消息、互踢监听");
                IolManager.getInstance().setIncomingCallListner(mIncomingCallListner, mTipsMessageInterface);
                ConnectionManager.getInstance().addConnectionListener(mIolKickOutListener);
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnectSuccess();
                }
            }

            @Override
            public void reConnect30sFail() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnect30sFail();
                }
            }

            @Override
            public void reConnecting() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.reConnecting();
                }
            }

            @Override
            public void connectingLost() {
                if (mApiReConnectListener != null) {
                    mApiReConnectListener.connectingLost();
                }
            }
        });
        // Runs last, so it overrides any environment chosen with changeUrl before init; switch
        // environments after init instead.
        changeUrl(APIConfig.EnvType.Product);
    }

    /**
     * Outer reconnect listener. The wrapper in init forwards all four events to it, but only when
     * it is non-null.
     */
    public static ApiReConnectListener mApiReConnectListener;

    public void setmApiReConnectListener(ApiReConnectListener apiReConnectListener) {
        mApiReConnectListener = apiReConnectListener;
    }

    public void setReCallUserListener(ReCallUserListener reCallUserListener) {
        // Passed straight to ConnectionManager; this class keeps no reference to it.
        ConnectionManager.getInstance().addReCallUserListener(reCallUserListener);
    }

    /**
     * 设置互踢监听
     *
     * @param iolKickOutListener
     */
    public void setiolKickOutListener(IolKickOutListener iolKickOutListener) {
        // Goes to ConnectionManager.addConnectionListener. connectIM and the reconnect callback in
        // init also call this path with their saved kick-out listener.
        ConnectionManager.getInstance().addConnectionListener(iolKickOutListener);
    }

    /**
     * 取消网络的监听，
     * 程序退出的时候调用
     */
    public void unRegisterListener() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. The exception is caught and printed, so calling this without an earlier
        // registration only logs.
        try {
            mContext.unregisterReceiver(mNetworkStateReceiver);
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * 注册网络的监听
     *
     * @param context
     */
    private void registerListener(Context context) {
        IntentFilter filter = new IntentFilter();
        // Listens for the CONNECTIVITY_CHANGE action by its string name; mNetworkStateReceiver
        // gets the broadcasts.
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(mNetworkStateReceiver, filter);
    }

    /**
     * 增加回调监听
     *
     * @param listener
     */
    public void addCallbackListener(CallbackListener listener) {
        // Single slot; only the last listener added receives callbackInfo.
        this.mCallbackListener = listener;
    }

    /***
     * 设置接受消息回调
     * @param IncomingCallListner  消息回调
     * @param tipsMessageInterface 提示消息回调
     */
    public synchronized void setIncomingCallListner(final IolInComingMessageLister IncomingCallListner , final TipsMessageInterface tipsMessageInterface) {
        // Stored statically so that the reconnect callback and buildConnection can pass the same
        // pair again later.
        mIncomingCallListner = IncomingCallListner;
        mTipsMessageInterface = tipsMessageInterface;
        // ConnectionManager calls this anonymous wrapper, not the caller's object. The wrapper
        // adds SDK bookkeeping (timer reset, cancel tips, automatic accept) around each event and
        // forwards to the tipsMessageInterface captured for this call. Most events stop there when
        // that argument is null.
        ConnectionManager.getInstance().addPacketListener(new TipsMessageInterface() {
            @Override
            public void iHungUpTheCall() {
                if (tipsMessageInterface == null) {
                    return;
                }
                // isNoNetWorkMsg is a one-shot flag on ConnectionManager. When it is set, the
                // hang-up tip goes to the translator once and the flag is cleared before the
                // caller is told.
                if (ConnectionManager.getInstance().isNoNetWorkMsg) {
                    ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.IHungUpTheCall);
                    ConnectionManager.getInstance().isNoNetWorkMsg = false;
                }
                tipsMessageInterface.iHungUpTheCall();
                // Stops the call timer and zeroes callingTime, so getCallingTime reads 0 after the
                // peer hangs up.
                resetTimeTask();
            }

            @Override
            public void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message message) {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.transerIsCallingTheUser(message);
            }

            @Override
            public void builldCallLineError() {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.builldCallLineError();
            }

            @Override
            public void transaltorAcceptedOrder(TranslatorInfoBean bean) {
                TLog.error("tipsMessageInterface.transaltorAcceptedOrder***********");
                UploadLogUtils.writeLog("译员接单后呼单方收到了推送，译员端房间号flowId：" + bean.getFlowId());
                // Only a push for the current order passes, and only the first one once the flag
                // is set. For example, with mFlowId "F1" a push for "F2" is ignored entirely,
                // including the timer start.
                if (mFlowId.equals(bean.getFlowId()) && !isHasReciveTransInfo) {
                    // Message 23 is 0x17 in the handler, which sets isCalling and publishes BUSY
                    // presence. It is skipped while a keep-alive session is active.
                    if ("ChatWithAgora".equals(IolConfig.linkType) || "ChatWithTwilio".equals(IolConfig.linkType)) {
                        isHasReciveTransInfo = true;
                        if (!isKeepAlive) {
                            handler.sendEmptyMessage(23);
                        }
                    }
                    // In voice mode the SDK joins the channel itself, using the listener saved by
                    // callTranslator, before the caller hears about the acceptance.
                    if (!isKeepAlive && mConversationMode == ConversationMode.VoiceChat) {
                        IolManager.getInstance().accepeTele(mIolAcceptTeleListenerN);
                    }
                    if (tipsMessageInterface == null) {
                        return;
                    }
                    TLog.error("tipsMessageInterface.transaltorAcceptedOrder++++++++++++");
                    tipsMessageInterface.transaltorAcceptedOrder(bean);
                    // Starts the one-second call timer. It starts only when the caller gave a
                    // listener, because the null check above returns first.
                    handler.postDelayed(timeRunable, 1000L);
                }
            }

            @Override
            public void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message message) {
                // Handled only while AgoraManager has no dialogue marked. callTranslator sets
                // isDialogue on success, so the push is ignored while a placed call is active.
                if (!AgoraManager.getInstance().isDialogue) {
                    TLog.error("tipsMessageInterface.transnerInfoJsonStr***********");
                    // The sender check uses the JID's local part; for example, "admin@host/res"
                    // splits to "admin".
                    if ("admin".equals(message.getFrom().toString().split("@")[0])) {
                        try {
                            // The body has a "TransnerInfoJsonStr:" prefix before the JSON. A
                            // missing callBackType key throws JSONException, which is caught, so
                            // the push is dropped.
                            JSONObject jsonObject = new JSONObject(message.getBody().replace("TransnerInfoJsonStr:", ""));
                            if (jsonObject.has("userid")) {
                                String userId = jsonObject.getString("userid");
                                // callBackType "1" together with a registered CallbackListener
                                // hands the JSON over and stops. Otherwise the user named in the
                                // push is sent a cancel tip for mFlowId, unless a keep-alive
                                // session is running.
                                if (jsonObject.getString("callBackType").equals("1") && mCallbackListener != null) {
                                    mCallbackListener.callbackInfo(jsonObject, mFlowId);
                                    return;
                                }
                                if (!isKeepAlive) {
                                    ConnectionManager.getInstance().sendTipsMessage(userId, mFlowId, ImEnum.TipsMessageType.UserCancelTheOrder);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    return;
                }
            }

            @Override
            public void timeoutStartCancel() {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.timeoutStartCancel();
            }

            @Override
            public void finishabNormalCall(ImEnum.FinshType type) {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.finishabNormalCall(type);
                resetTimeTask();
            }

            @Override
            public void Iam30sTimeOut() {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.Iam30sTimeOut();
            }

            @Override
            public void IkillTheApp() {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.IkillTheApp();
            }

            @Override
            public void collectTransOnLine(org.jivesoftware.smack.packet.Message message) {
                // Forwarded to both listeners. The collect listener gets the message after
                // dealMessageData has parsed and stored it, and that value is null when the
                // message was already stored.
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.collectTransOnLine(message);
                }
                if (collectTransOnLineListener != null) {
                    collectTransOnLineListener.onEvent(dealMessageData(message));
                }
            }

            @Override
            public void hangupCallByEX() {
                if (tipsMessageInterface != null) {
                    tipsMessageInterface.hangupCallByEX();
                }
                // Unlike most events here, the timer is reset even when no caller listener was
                // given.
                resetTimeTask();
            }

            @Override
            public void baiduPreCharge(String s, String s1) {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.baiduPreCharge(s, s1);
            }

            @Override
            public void microOrderMsg(MicroOrderMsg msg) {
                if (tipsMessageInterface == null) {
                    return;
                }
                tipsMessageInterface.microOrderMsg(msg);
            }
        }, IncomingCallListner);
        // ConnectionManager has already received the listeners above on every call. The flag only
        // decides whether isCancel is reset, which happens on the first registration after
        // callincomingCallListener.
        if (isRegisterincomingCall) {
            TLog.log("重复注册incomingCall");
            return;
        } else {
            isCancel = false;
            isRegisterincomingCall = true;
            return;
        }
    }

    /**
     * Removes the pending timer tick and zeroes callingTime. Called from the hang-up events in the
     * wrapper and at the start of hangUpCall.
     */
    private void resetTimeTask(){
       if (handler!=null){
           handler.removeCallbacks(timeRunable);
       }
       callingTime = 0;
    }

    /**
     * Registers only the message listener, without the tips wrapper, and leaves
     * mIncomingCallListner unchanged, so the reconnect callback in init does not register this
     * listener again.
     */
    public void setIncomingCallListner(final IolInComingMessageLister IncomingCallListner) {
        ConnectionManager.getInstance().addPacketListener(IncomingCallListner);
        if (isRegisterincomingCall) {
            TLog.log("重复注册incomingCall");
            return;
        } else {
            isCancel = false;
            isRegisterincomingCall = true;
            return;
        }
    }
    public IolInComingMessageLister collectTransOnLineListener;
    /**
     * Receives the parsed IMMessage of each collectTransOnLine event through the tips wrapper;
     * only one listener is kept.
     */
    public void setCollectTransOnLineListner(IolInComingMessageLister IncomingCallListner){
        collectTransOnLineListener =IncomingCallListner;
    }

    public IolHangupCallListener mIolHangupCallListener;

    public void setHangupCallListner(IolHangupCallListener mIolHangupCallListener) {
        this.mIolHangupCallListener = mIolHangupCallListener;
    }

    /**
     * Removes ConnectionManager's packet listeners and clears the registration flag. Without an
     * earlier registration it only logs.
     */
    public void callincomingCallListener() {
        if (!isRegisterincomingCall) {
            TLog.log("未注册来电监听");
            return;
        }
        ConnectionManager.getInstance().removePacketListener();
        isRegisterincomingCall = false;
    }

    /**
     * Saved by callTranslator. The acceptance push in voice mode uses it for the automatic
     * accepeTele.
     */
    public IolAcceptTeleListener mIolAcceptTeleListenerN;

    /**
     * 接听电话
     *
     * @param iolAcceptTeleListener
     */
    private void iolAcceptTele(IolAcceptTeleListener iolAcceptTeleListener) {
        accepeTele(iolAcceptTeleListener);
    }

    /**
     * 登录
     *
     * @param userId              项目(IOL的顾客表)的用户信息
     * @param iolKickOutListener  iol IM互踢监听
     * @param refreshTokenfail 失败回调接口
     */
    public void iolLogin(String userId, IolKickOutListener iolKickOutListener, ApiClientListener refreshTokenfail) {
        // The server's id may replace userID once the token fetch succeeds. refreshTokenfail
        // becomes mApiClientListener, which is told about every later token or IM failure.
        this.userID = userId;
        mIolKickOutListener = iolKickOutListener;
        mApiClientListener = refreshTokenfail;
        // Read again so that a changeUrl made after init is reflected in the host below.
        pingUrl = APIConfig.API_URL;
        LoginToServers("1",null);
    }


    /**
     * 更新token
     */
    public void LoginToServers(String needLoadingShow,final TwilioTokenListener apiClientListener) {
        String host = "";
        if (pingUrl.contains("https")) {
            host = "core.translation-service.example";
        } else {
            host = pingUrl.replace("http://", "").replace("/", "");
        }

        Log.e("LoginToServers", "pingUrl :" + pingUrl);
        Log.e("LoginToServers", "coreHost :" + host);
        // needLoadingShow is passed through unchanged: "1" from iolLogin and "0" from
        // startgetToken.
        ApiClientHelper.getInstance().loginIol(userID, host, needLoadingShow,new TwilioTokenListener() {
            @Override
            public void successDo(TwilioTokenEntity.TwilioToken twilioToken, int code) {
                TLog.log("初始化SDK成功");
                // A null token is treated as a failure and goes to errorDo below.
                if (twilioToken != null) {
                    UploadLogUtils.writeLog("获取twilioToken成功"+" userId:"+twilioToken.getUserId()
                    +"  IP："+twilioToken.getIp()+"  openFireHost:" +twilioToken.getOpenfireHost()+
                    "  openFirePort:"+twilioToken.getOpenfirePort());
                    IolConfig.ip = twilioToken.getIp();
                    IolConfig.utcTimestamp = twilioToken.getUtcTimestamp();
                    // Device time taken at the moment the server's utcTimestamp arrives, so the
                    // two values sit side by side in IolConfig.
                    IolConfig.currentTimestamp = "" + System.currentTimeMillis();
                    userID = twilioToken.getUserId();
                    IolConfig.token = twilioToken.getToken();
                    IolConfig.qiNiuToken = twilioToken.getQiNiuToken();
                    IolConfig.qiNiuUploadImageUrl = twilioToken.getQiNiuUploadImageUrl();
                    IolConfig.qiNiuBaseUrl = twilioToken.getQiNiuBaseUrl();
                    // The upload base URL is copied into APIConfig.HTTPURL_QINIUSAVA.
                    // imageTranslate, textOrder, imageOrder and leaveMsg build file URLs as this
                    // base plus the upload key, so uploads need a successful login first.
                    APIConfig.HTTPURL_QINIUSAVA = IolConfig.qiNiuBaseUrl;
                    IolConfig.xmppHost = twilioToken.getOpenfireHost();
                    IolConfig.xmppPort = twilioToken.getOpenfirePort();
                    // The XMPP domain gets a leading "@" so that a JID is simply id + Domain, as
                    // getTranslatorByFlowId builds it.
                    IolConfig.xmppDomain = "@"+twilioToken.getXmppDomain();
                    ConnectionManager.Domain = "@"+twilioToken.getXmppDomain();
                    Log.e("Domain",""+ConnectionManager.Domain);
                    ConnectionManager.HOST = IolConfig.xmppHost;
                    Log.e("ioe","getXmppHostUrl==="+ConnectionManager.HOST);
                    // Integer.parseInt throws NumberFormatException when the port string is not
                    // numeric. HOST, PORT and Domain must all be set before message 21 triggers
                    // the connection below.
                    ConnectionManager.PORT = Integer.parseInt(IolConfig.xmppPort);
                    Log.e("xmppPort",""+ConnectionManager.PORT);
                    if (apiClientListener!=null){
                        apiClientListener.successDo(twilioToken,code);
                    }
                    // Message 21 is 0x15 in the handler, which calls buildConnection. The IM
                    // connection and login therefore start only after a successful token fetch,
                    // and the per-call listener is told first.
                    handler.sendEmptyMessage(21);
                } else {
                    errorDo();
                }
            }

            @Override
            public void errorDo() {
                if (apiClientListener!=null){
                    apiClientListener.errorDo();
                }
                TLog.log("初始化SDK失败");
                UploadLogUtils.writeLog("初始化SDK失败");
                // Relies on mApiClientListener having been set by iolLogin. It is called after the
                // per-call listener.
                mApiClientListener.errorDo();
            }
        });
    }

    public ApiClientListener mApiClientListener;

    public synchronized void connectIM(final IolKickOutListener iolKickOutListener, final ApiClientListener apiClientListener, final TipsMessageInterface iolAcceptTeleListener, final IolInComingMessageLister incomingCallListner, final String result) {
        // With no user id yet, the caller's listener fails at once and no login is attempted.
        if (TextUtils.isEmpty(userID)) {
            apiClientListener.errorDo();
            return;
        }
        // The user id is passed as both the first and the second login argument.
        ConnectionManager.getInstance().login(userID, userID, new LoginCallBack() {

            @Override
            public void onSuccess(LoginInfo info) {
                // The listeners are attached only after login succeeds. The caller then gets
                // successDo with the given result and code 0.
                if (iolKickOutListener != null) {
                    setiolKickOutListener(iolKickOutListener);
                }
                if (incomingCallListner != null) {
                    setIncomingCallListner(incomingCallListner, iolAcceptTeleListener);
                }
                apiClientListener.successDo(result, 0);
            }

            @Override
            public void onFailed(Throwable e) {
                TLog.error("IM登录界面登录失败");
                // Message 20 is 0x14 in the handler, which reports the failed IM login to the
                // server through uploadException; the caller's errorDo follows right after.
                handler.sendEmptyMessage(20);
                apiClientListener.errorDo();
            }
        });
    }

    /**
     * 切换服务环境
     *
     * @param enVtype 环境类型
     */
    public void changeUrl(APIConfig.EnvType enVtype) {
        // APIConfig.init rebuilds the URLs for the new environment. pingUrl keeps its old value
        // until the next iolLogin.
        APIConfig.setEnvType(enVtype);
        APIConfig.init();
    }

    public void changeUrlForCOCO(APIConfig.EnvType enVtype) {
        // Same as changeUrl but goes through APIConfig's setEnvTypeForOther before init.
        APIConfig.setEnvTypeForOther(enVtype);
        APIConfig.init();
    }

    /**
     * 获得应用的名称
     *
     * @param context
     * @return
     */
    public static String getApplicationName(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getPackageManager();
            // The label is read from this package's ApplicationInfo through PackageManager.
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    public static IolManager getInstance() {
        // Created on first call. That call must come from a thread with a Looper, because the new
        // instance builds its Handler with the no-argument constructor, which binds to the current
        // thread.
        if (iolManager == null) {
            iolManager = new IolManager();
        }
        return iolManager;
    }

    /**
     * 查询登录状态
     **/
    public boolean isLogin() {
        // isLogin reports the authenticated session, while isConnected reports only the transport.
        // buildConnection checks both before deciding whether to connect, log in or do nothing.
        return ConnectionManager.getInstance().isLogin();
    }

    /**
     * 查询连接状态
     **/
    public boolean isConnected() {
        return ConnectionManager.getInstance().isConnect();
    }

    /**
     * 登出
     */
    public void logout() {
        // Drops the connection and clears userID, so connectIM fails until the next successful
        // login. Listeners and flags such as isRegisterincomingCall keep their values.
        TLog.error("im logout");
        ConnectionManager.getInstance().disConnect();
        userID = "";
    }
    /**
     * Each mode carries a numeric label, 0 for IM and 1 for VoiceChat, readable through getLabel.
     */
    public enum ConversationMode {
        IM(0),
        VoiceChat(1);

        private int label;

        private ConversationMode(int label) {
            this.label = label;
        }

        public int getLabel() {
            return label;
        }
    }

    /**
     * Mode of the last callTranslator. The acceptance push joins the voice channel automatically
     * only for VoiceChat.
     */
    public ConversationMode mConversationMode;

    /***
     *  选择翻译
     * @param userId              用户id 对应项目用户表id
     * @param translatorId       译员id
     * @param conversationMode   会话形式
     * @param languageId         实际需要翻译语言
     * @param username            乘客名称
     * @param callType            申请类型
     * @param map                  room 的 map 集合
     * @param callListener         回调
     * @param iolAcceptTeleListenerN 接听回调
     */
    public void callTranslator(String userId, String translatorId, ConversationMode conversationMode, String languageId, String username,
                               CallType callType, Map<String, String> map, CallListener callListener, IolAcceptTeleListener iolAcceptTeleListenerN) {
        // Fails fast through errorOffline, without touching any state, when the IM connection is
        // down.
        if (!isConnected()) {
            callListener.errorOffline();
            return;
        }
        isCalling = true;
        // A map passed in is changed in place. The caller icon and name from setCallNameAndIcon,
        // "" by default, are added to it.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("callerIcon", mCallerIcon);
        map.put("callerName", mCallerName);
        // Flags from the previous call are cleared before the request, so the acceptance push and
        // the cancel checks start fresh.
        isCancel = false;
        isKeepAlive = false;
        isHasReciveTransInfo = false;
        mConversationMode = conversationMode;
        mIolAcceptTeleListenerN = iolAcceptTeleListenerN;
        UploadLogUtils.writeLog("开始呼叫译员");
        ApiClientHelper.getInstance().call(userId, translatorId, languageId, conversationMode, callType.getType(), map, new CallListener() {
            @Override
            public void successDo(CallEntity callEntity, int code) {
                // On success the dialogue flag is set, which makes the wrapper ignore admin
                // TransnerInfoJsonStr pushes, and ConnectionManager's alarm task is paused. On
                // failure the alarm task resumes and isCalling is cleared. An errorOffline reply
                // leaves isCalling set.
                AgoraManager.getInstance().isDialogue =true;
                callListener.successDo(callEntity, code);
                ConnectionManager.getInstance().disableAlarmTask();
            }

            @Override
            public void errorDo() {
                callListener.errorDo();
                IolManager.this.isCalling =false;
                ConnectionManager.getInstance().startAlarmTask();
            }

            @Override
            public void errorOffline() {
                callListener.errorOffline();
            }
        },username);
    }

    public void checkUserCallback(ApiClientListener callListener) {
        ApiClientHelper.getInstance().checkUserCallback(callListener);
    }

    public void addUser(String name, String host, ApiClientListener apiClientListener) {
        ApiClientHelper.getInstance().addUser(name, host, apiClientListener);
    }

    /**
     * Both default to empty strings, which are still added to every call map.
     */
    public String mCallerName = "", mCallerIcon = "";

    public void setCallNameAndIcon(String name, String icon) {
        mCallerName = name;
        mCallerIcon = icon;
    }

    /**
     * 取消呼叫
     *
     * @param apiClientListener
     */
    public void cancelCall(final ApiClientListener apiClientListener) {
        // isCancel stays true after this method returns, so a later accepeTele or the delayed 0x11
        // check hangs up instead of joining.
        isCancel = true;
        try {
            // Clears the dialogue flag and leaves any channel, with no callback, before anything
            // is sent to the server.
            AgoraManager.getInstance().isDialogue = false;
            AgoraManager.getInstance().leaveChannel(null);
            // The translator is told only if one is known, and its heartbeats stop then.
            // translatorId is cleared afterwards, so later tips have no target until it is set
            // again.
            if (!TextUtils.isEmpty(translatorId)) {
                ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.UserCancelTheOrder);
                IolManager.getInstance().stopHeartBeat();
                translatorId = null;
            }
            // The server cancel uses mFlowId, which this method leaves in place. isCalling is
            // cleared right after the request is issued, without waiting for the reply.
            ApiClientHelper.getInstance().hangCall(mFlowId, HangupType.USER_CANCLE, new IolHangupCallListener() {
                @Override
                public void successDo(HangCallEntity entity, int code) {
                    apiClientListener.successDo("success", 10000);
                    TLog.log("取消 挂断 = " + entity);
                    ConnectionManager.getInstance().startAlarmTask();
                }

                @Override
                public void errorDo() {
                    apiClientListener.errorDo();
                    TLog.log("取消 挂断 = errorDo");
                }
            });
        } catch (Exception e) {
            // Any exception in the steps above is reported to the caller as errorDo.
            e.printStackTrace();
            apiClientListener.errorDo();
        }
        isCalling = false;
    }


    /**
     * 译员挂断电话
     *
     * @param mFlowId
     * @return
     */

    public void hangUpCallByTr(final String mFlowId, final IolHangupCallListener apiClientListener) {
        // Resets local state first: presence back online, flags cleared, the mFlowId field emptied
        // and PacketFilter's message cache cleared. The parameter mFlowId shadows the field, so
        // the server still gets the id that was passed in.
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        isCalling = false;
        isHasReciveTransInfo = false;
        IolManager.mFlowId = "";
        if (PacketFilter.mMessages!=null){
            PacketFilter.mMessages.clear();
        }
        // Only the agora and ChatWithAgora link types report the hang-up to the server. For other
        // types only the local reset above happens and the listener is never called.
        if ("agora".equals(IolConfig.linkType)
                || "ChatWithAgora".equals(IolConfig.linkType)) {
            // Both branches send the same TR_HANGUP request. Only the not-cancelled branch also
            // stops the heartbeat here; cancelCall stops it itself when a translator is known.
            if (isCancel) {
                ApiClientHelper.getInstance().hangCall(mFlowId, HangupType.TR_HANGUP, new
                        IolHangupCallListener() {
                            @Override
                            public void successDo(HangCallEntity entity, int code) {
                                if (apiClientListener != null) {
                                    apiClientListener.successDo(entity, code);
                                }
                                TLog.log("iolDev", "挂断 = " + entity);
                            }

                            @Override
                            public void errorDo() {
                                TLog.log("iolDev", "挂断 = errorDo");
                                if (apiClientListener != null) {
                                    apiClientListener.errorDo();
                                }
                            }
                        });
                return;
            } else {
                ApiClientHelper.getInstance().hangCall(mFlowId, HangupType.TR_HANGUP, new
                        IolHangupCallListener() {
                            @Override
                            public void successDo(HangCallEntity entity, int code) {
                                if (apiClientListener != null) {
                                    apiClientListener.successDo(entity, code);
                                }
                                TLog.log("iolDev", "挂断 = " + entity);
                            }

                            @Override
                            public void errorDo() {
                                TLog.log("iolDev", "挂断 = errorDo");
                                if (apiClientListener != null) {
                                    apiClientListener.errorDo();
                                }

                            }
                        });
                IolManager.getInstance().stopHeartBeat();
            }

        }
    }

    /**
     * 用户主动挂断电话
     *
     * @param mFlowId
     * @return
     */

    public void hangUpCall(final String mFlowId, final IolHangupCallListener apiClientListener) {
        // Stops the call timer before anything else, so getCallingTime reads 0 from this point.
        resetTimeTask();
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        isCalling = false;
        isHasReciveTransInfo = false;
        // The field is emptied here, but the tip and the server request below use the parameter of
        // the same name. Callers must therefore pass the flow id and cannot rely on getFlowId.
        IolManager.mFlowId = "";
        if (PacketFilter.mMessages != null) {
            PacketFilter.mMessages.clear();
        }
        // As in hangUpCallByTr, only the agora and ChatWithAgora link types notify the translator,
        // stop heartbeats and call the server; other types get only the local reset.
        if ("agora".equals(IolConfig.linkType)
                || "ChatWithAgora".equals(IolConfig.linkType)) {
            ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.IHungUpTheCall);
            IolManager.getInstance().stopHeartBeat();
            // The channel is left only if AgoraManager reports an active call. A failed leave
            // reports errorDo, and the server hang-up below is sent whatever the leave result.
            if (AgoraManager.getInstance().isCalling) {
                AgoraManager.getInstance().leaveChannel(new AVChatCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailed(int errorCode) {
                        if (apiClientListener != null) {
                            apiClientListener.errorDo();
                        }
                    }
                });
            }
            ApiClientHelper.getInstance().hangCall(mFlowId, HangupType.USER_HANGUP, new IolHangupCallListener() {
                @Override
                public void successDo(HangCallEntity entity, int code) {
                    if (apiClientListener != null) {
                        apiClientListener.successDo(entity, code);
                    }
                    TLog.log("挂断 = " + entity);
                }

                @Override
                public void errorDo() {
                    TLog.log("挂断 = errorDo");
                    if (apiClientListener != null) {
                        apiClientListener.errorDo();
                    }

                }
            });
        }
    }

    /***
     * 离开房间
     * @param apiClientListener
     */

    private long leaveChannelTime = 0;
    /**
     * Times of the last successful startVoice join and the last successful leaveChannel. Each one
     * blocks the opposite action for 15 s afterwards.
     */
    private long joinChannelTime = 0;

    public void leaveChannel(final ApiClientListener apiClientListener){
        // Refuses to leave within 15 s of a startVoice join. For example, a join at t followed by
        // this call at t+10 s gives 10000 < 15000, so errorDo. A value of 0 means no join was
        // recorded.
        if (joinChannelTime>0&&(System.currentTimeMillis()-joinChannelTime)<15*1000){
            apiClientListener.errorDo();
            return;
        }
        // Without an active Agora call nothing happens and the listener is not called.
        if (AgoraManager.getInstance().isCalling) {
            AgoraManager.getInstance().leaveChannel(new AVChatCallback() {
                @Override
                public void onSuccess() {
                    // Recorded so that startVoice refuses for the next 15 s.
                    leaveChannelTime = System.currentTimeMillis();
                    TLog.log("leaveChannel ***** ");
                    apiClientListener.successDo("", 1);
                    // Sends UserExitAgora three times. The runnable sends, posts itself again 3 s
                    // later, and on its third run removes that pending post, so the sends happen
                    // at 0, 3 and 6 s.
                    handler.post(new Runnable() {
                        private int index = 0;

                        @Override
                        public void run() {
                            index++;
                            ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.UserExitAgora);
                            handler.postDelayed(this, 3 * 1000);
                            if (index >= 3) {
                                handler.removeCallbacks(this);
                            }
                        }
                    });
                }

                @Override
                public void onFailed(int errorCode) {
                    apiClientListener.errorDo();
                }
            });
        }
    }

    /**
     * 通感通知挂断电话
     *
     * @return
     */
    public void hangUpCall() {
        // Hang-up started when the peer is sensed offline; the server result is only logged.
        // mTipsMessageInterface must be set, because hangupCallByEX is called on it directly
        // rather than through the wrapper, so the call timer is not reset here and mFlowId is
        // kept.
        isCalling = false;
        if (PacketFilter.mMessages != null) {
            PacketFilter.mMessages.clear();
        }
        ApiClientHelper.getInstance().hangCall(mFlowId, HangupType.UserSensorTransOffLine, new IolHangupCallListener() {
            public void successDo(HangCallEntity hangCallEntity, int code) {
                TLog.log("挂断 = " + hangCallEntity);
            }

            public void errorDo() {
                TLog.log("挂断 = errorDo");
            }
        });
        ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.IHungUpTheCall);
        mTipsMessageInterface.hangupCallByEX();
        IolManager.getInstance().stopHeartBeat();
    }

    /***
     * 消息保活
     * @param mFlowId
     * @param apiClientListener
     */
    public void keepAliveByMsg(final String mFlowId, final ApiClientListener apiClientListener) {
        // On server success, the handler waits 1 s before clearing the dialogue flag. isKeepAlive
        // is set only when a listener was given, together with the success callback.
        ApiClientHelper.getInstance().keepAliveByMsg(mFlowId, new ApiClientListener() {
            @Override
            public void successDo(final String s, final int i) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AgoraManager.getInstance().isDialogue = false;
                        if (apiClientListener != null) {
                            isKeepAlive = true;
                            apiClientListener.successDo(s, i);
                        }
                    }
                }, 1000);
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {

            }

            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
            }
        });
    }

    /**
     * 是否接听(保活)
     * @param mFlowId
     * @param apiClientListener
     */
    public void userReceive(final String mFlowId, final ApiClientListener apiClientListener) {
        // apiClientListener goes to ApiClientHelper as the caller's callback. The inner listener
        // does the SDK side: it marks keep-alive, posts 23 (0x17, busy presence) and 17 (0x11,
        // cancel check in 3 s), then replays the held onUserJoined with the saved uid and elapsed.
        ApiClientHelper.getInstance().userReceive(mFlowId, apiClientListener, new ApiClientListener() {
            @Override
            public void successDo(String s, int i) {
                isKeepAlive = true;
                handler.sendEmptyMessage(23);
                handler.sendEmptyMessageDelayed(17, 1000 * 3);
                if (sAVConnectionListener != null) {
                    sAVConnectionListener.onUserJoined(mUid, mElapsed);
                }
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {

            }

            @Override
            public void errorDo() {

            }
        });
    }

    /**
     * 敏感词检查
     *
     * @param translateid 译员id
     * @param text        检查的内容
     * @param iolCallBack sdk回调监听
     */
    public void checkSensitiveWords(String translateid, String text, MessageCheckListener iolCallBack) {
        ConnectionManager.getInstance().checkSensitiveWords(translateid, text, iolCallBack);
    }

    /**
     * Variant that also starts a sensitive-word check for the text under the same message id;
     * otherwise it matches the public overload.
     */
    private void sendTextMessage(String translateid, String text, String messageId, ApiClientListener iolCallBack, MessageCheckListener messageCheckListener) {
        ConnectionManager.getInstance().sendMessage(translateid, text, messageId, ImEnum.MessageType.Text, iolCallBack);
        ConnectionManager.getInstance().checkSensitiveWords(text, messageId, messageCheckListener);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageId);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(10);
        imMessage.setTextContent(text);
        imMessage.setMyUserId(userID);
        imMessage.setReadText(text);
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setChatId(mFlowId);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
    }

    /**
     * 发送消息体
     *
     * @param translateid 译员id
     * @param text        发送的内容
     * @param messageId   消息id
     * @param iolCallBack sdk回调监听
     */
    public void sendTextMessage(String translateid, String text, String messageId, ApiClientListener iolCallBack) {
        // The local copy is written as soon as the send has started, with sendState 0, direction
        // 1, type 10 and the current mFlowId as chat id. downloaded history uses the same
        // direction and type for messages not from the translator.
        ConnectionManager.getInstance().sendMessage(translateid, text, messageId, ImEnum.MessageType.Text, iolCallBack);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageId);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(10);
        imMessage.setTextContent(text);
        imMessage.setMyUserId(userID);
        imMessage.setReadText(text);
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setChatId(mFlowId);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
    }

    /**
     * 重发消息体
     *
     * @param translatorId
     * @param text
     * @param messageId
     * @param iolCallBack
     */
    public void reSendTextMessage(String translatorId, String text, String messageId, ApiClientListener iolCallBack) {
        // A resend reuses the stored record and only resets its sendState to 0, instead of
        // inserting a second row with the same message id.
        ConnectionManager.getInstance().sendMessage(translatorId, text, messageId, ImEnum.MessageType.Text, iolCallBack);
        GreenDaoManager.getInstance(mContext).updateSendState(messageId, 0);
    }

    /**
     * 发送图片
     *
     * @param translateid 译员id
     * @param imagePath   发送图片的地址
     * @param messageId   消息id
     * @param iolCallBack sdk回调监听
     */
    public void sendImageMessage(String translateid, String imagePath, String messageId,
                                 ApiProgressListener iolCallBack) {
        // The image record keeps the local path, an empty server URL, type 11 and direction 1.
        ConnectionManager.getInstance().sendPicMessage(translateid, imagePath, messageId, iolCallBack);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageId);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(11);
        imMessage.setImageLocalUrl(imagePath);
        imMessage.setImageSercviceUrl("");
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setMyUserId(userID);
        imMessage.setChatId(mFlowId);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
    }

    /**
     * 重发图片
     *
     * @param translatorId
     * @param imagePath
     * @param messageId
     * @param apiProgressListener
     */
    public void reSendImageMessage(String translatorId, String imagePath, String messageId,
                                   ApiProgressListener apiProgressListener) {
        // Like the text resend, this updates the existing record's state instead of adding a new
        // one.
        ConnectionManager.getInstance().sendPicMessage(translatorId, imagePath, messageId, apiProgressListener);
        GreenDaoManager.getInstance(mContext).updateSendState(messageId, 0);
    }

    /**
     * 发送语音
     *
     * @param translatorId        译员id
     * @param voiceSercviceUrl    语音路径
     * @param voiceTime           语言时长
     * @param messageId           消息id
     * @param apiProgressListener 进度回调函数
     */
    public void sendVoiceMessage(String translatorId, String voiceSercviceUrl, String voiceTime, String messageId,
                                 ApiProgressListener apiProgressListener) {
        // The voiceSercviceUrl argument is stored as the local URL and the server URL is left
        // empty. voiceTime is stored as text, type 12 and direction 1.
        ConnectionManager.getInstance().sendVoiceMessage(translatorId, voiceSercviceUrl, voiceTime, messageId, apiProgressListener);
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageId);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(12);
        imMessage.setVoiceLocalUrl(voiceSercviceUrl);
        imMessage.setVoiceSercviceUrl("");
        imMessage.setVoiceMessageTime("" + voiceTime);
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setMyUserId(userID);
        imMessage.setChatId(mFlowId);
        imMessage.setSendState(0);
        GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
    }

    /**
     * 重发语音
     *
     * @param translatorId
     * @param voiceSercviceUrl
     * @param voiceTime
     * @param messageId
     * @param apiProgressListener
     */
    public void reSendVoiceMessage(String translatorId, String voiceSercviceUrl, String voiceTime, String messageId,
                                   ApiProgressListener apiProgressListener) {
        // Resend of a voice message; only the stored sendState is reset to 0.
        ConnectionManager.getInstance().sendVoiceMessage(translatorId, voiceSercviceUrl, voiceTime, messageId, apiProgressListener);
        GreenDaoManager.getInstance(mContext).updateSendState(messageId, 0);
    }

    /**
     * 语言列表
     *
     * @param apiClientListener
     */
    public void getLanguageList(LanListener apiClientListener) {
        ApiClientHelper.getInstance().getLanguageList(apiClientListener);
    }

    public void getLanguageList(final ApiClientListener apiClientListener) {
        ApiClientHelper.getInstance().getLanguageList(apiClientListener);
    }

    /**
     * 查询译员数量
     *
     * @param languageId          语言id
     * @param connectionType      类型
     * @param translatetorListner 回调
     */
    public void getTranslatorNum(String languageId, String connectionType, ApiClientListener translatetorListner) {
        ApiClientHelper.getInstance().getTranslatorNum(languageId, connectionType, translatetorListner);
    }

    /**
     * 星级译员列表
     *
     * @param languageID
     * @param connectionType
     * @param starTranslatorListener
     */
    public void getStarTranslators(String languageID, String connectionType, final StarTranslatorListener starTranslatorListener) {
        ApiClientHelper.getInstance().getStarTranslators(languageID, connectionType, starTranslatorListener);
    }

    /**
     * 译员评分
     *
     * @param flowid          订单id
     * @param translatorid    译员id
     * @param star            星级
     * @param evaluate        评论的内容
     * @param evaluateListner 回调
     */
    public void evaluateTranslator(String flowid, String translatorid, int star, String evaluate, final ApiClientListener evaluateListner) {
        // ApiClientHelper takes the translator id before the flow id, the reverse of this method's
        // parameter order.
        ApiClientHelper.getInstance().evaluateTranslator(translatorid, flowid, star, evaluate, evaluateListner);
    }

    /**
     * 查询译员在线状态
     *
     * @param languageId
     * @param translatorOnlineStatusListener
     */
    public void getTranslatorOnlineStats(String languageId, TranslatorSatsListener translatorOnlineStatusListener) {
        ApiClientHelper.getInstance().getTranslatorOnlineStats(languageId, translatorOnlineStatusListener);
    }

    /**
     * ------------------------------- agora  音频对话 -------------------------------- *
     **/

    /**
     * 增加连接监听
     *
     * @param AVConnectionListener
     */
    public void addAVConnectionListener(final AVConnectionListener AVConnectionListener) {
        // A null listener is only logged; nothing is registered.
        if (AVConnectionListener == null) {
            TLog.log("mAVConnectionListener can not be null");
            return;
        }
        // Every event is forwarded unchanged, except leave and user-joined, which add SDK
        // bookkeeping first.
        AgoraManager.getInstance().addAVConnectionListener(new AVConnectionListener() {
            @Override
            public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                AVConnectionListener.onJoinChannelSuccess(channel, uid, elapsed);
            }

            @Override
            public void onWarning(int warn) {
                AVConnectionListener.onWarning(warn);
            }

            @Override
            public void onError(int error) {
                AVConnectionListener.onError(error);
            }

            @Override
            public void onAudioQuality(int uid, int quality, short delay, short lost) {

                AVConnectionListener.onAudioQuality(uid, quality, delay, lost);
            }

            @Override
            public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                // Heartbeats stop before the caller hears about the leave.
                IolManager.getInstance().stopHeartBeat();
                AVConnectionListener.onLeaveChannel(stats);
            }

            @Override
            public void onNetworkQuality(int uid, int txQuality, int rxQuality) {

                AVConnectionListener.onNetworkQuality(uid, txQuality, rxQuality);
            }

            @Override
            public void onUserJoined(final int uid, final int elapsed) {
                // uid, elapsed and the listener are saved even when the event is held back, so
                // userReceive can replay it. Outside keep-alive the join posts 23 (0x17, busy
                // presence) and schedules 17 (0x11, cancel check in 3 s) before forwarding.
                mUid = uid;
                mElapsed =elapsed;
                sAVConnectionListener = AVConnectionListener;
                if (!isKeepAlive) {
                    TLog.error("接听成功 onUserJoined");
                    handler.sendEmptyMessage(23);
                    handler.sendEmptyMessageDelayed(17, 1000 * 3);
                    AVConnectionListener.onUserJoined(uid, elapsed);
                }
            }

            @Override
            public void onUserOffline(int uid, int reason) {
                AVConnectionListener.onUserOffline(uid, reason);
            }

            @Override
            public void onConnectionLost() {
                AVConnectionListener.onConnectionLost();
            }
        });

    }

    /**
     * 挂断电话,并退出房间
     */
    public void hangupByWY() {
        // Local-only hang-up: presence back online, a hang-up tip to the translator, and a channel
        // leave whose result is ignored. No server request is made, and mFlowId is kept.
        isCalling = false;
        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
        ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.IHungUpTheCall);
        AgoraManager.getInstance().leaveChannel(new AVChatCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailed(int errorCode) {

            }
        });

    }

    /**
     * 接听电话
     *
     * @param iolAcceptTeleListener
     */
    public void accepeTele(final IolAcceptTeleListener iolAcceptTeleListener) {
        // A cancel made while the call was ringing wins: the flag is consumed and the call is torn
        // down with hangupByWY instead of joining.
        if (isCancel) {
            isCancel = false;
            hangupByWY();
            return;
        }
        // Joins the channel named by the current flow id.
        AgoraManager.getInstance().joinChannel(mFlowId, new AVChatCallback() {
            @Override
            public void onSuccess() {
                TLog.error("接听成功");
                // In 3 s the handler's 0x11 branch tears the call down with hangupByWY if isCancel
                // was set in the meantime. A 0x10 message carrying the account id follows after 2
                // s.
                handler.sendEmptyMessageDelayed(17, 1000 * 3);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("accout", userID);
                message.setData(bundle);
                message.what = 0x10;
                handler.sendMessageDelayed(message, 1000 * 2);
                iolAcceptTeleListener.onSuccess();
            }

            @Override
            public void onFailed(int errorCode) {
                TLog.error("接听失败");
                // A failed join tells the translator with BuilldCallLineError before the caller
                // gets onFailed.
                ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.BuilldCallLineError);
                iolAcceptTeleListener.onFailed(errorCode);
            }
        });
    }

    /**
     * 语音发起接听
     *
     * @param iolAcceptTeleListener
     */
    public void startVoice(final IolAcceptTeleListener iolAcceptTeleListener) {
        // Refuses with the local code 1001 within 15 s of a successful leaveChannel. A value of 0
        // means no leave was recorded.
        if (leaveChannelTime>0&&(System.currentTimeMillis()-leaveChannelTime)<15*1000){
            iolAcceptTeleListener.onFailed(1001);
            return;
        }
        AgoraManager.getInstance().joinChannel(mFlowId, new AVChatCallback() {
            @Override
            public void onSuccess() {
                TLog.error("接听成功");
                // Recorded so that leaveChannel refuses for the next 15 s.
                joinChannelTime = System.currentTimeMillis();
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("accout", userID);
                message.setData(bundle);
                message.what = 0x10;
                handler.sendMessageDelayed(message, 1000 * 2);
                // Sends UserUseVoiceCallingTranslator three times, at 0, 3 and 6 s, with the same
                // self-posting runnable used in leaveChannel.
                handler.post(new Runnable() {
                    private int index = 0;

                    @Override
                    public void run() {
                        index++;
                        ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.UserUseVoiceCallingTranslator);
                        handler.postDelayed(this, 3 * 1000);
                        if (index >= 3) {
                            handler.removeCallbacks(this);
                        }
                    }
                });
                iolAcceptTeleListener.onSuccess();
            }

            @Override
            public void onFailed(int errorCode) {
                TLog.error("接听失败");
                ConnectionManager.getInstance().sendTipsMessage(translatorId, mFlowId, ImEnum.TipsMessageType.BuilldCallLineError);
                iolAcceptTeleListener.onFailed(errorCode);
            }
        });
    }

    /**
     * 输入中
     */
    public void addInputingListener(IolInputingListener iolInputingListener) {
        ConnectionManager.getInstance().addInputingListener(iolInputingListener);
    }

    public void sendChatStateMessage(String toId, String flowId, ChatState state, final ApiClientListener apiClientListener) {
        // The argument order changes here: ConnectionManager takes the flow id before the target
        // id.
        ConnectionManager.getInstance().sendChatStateMessage(flowId, toId, state, apiClientListener);
    }

    /*** 静音设置
     *
     * @param mute
     */
    public void setMute(boolean mute) {
        AgoraManager.getInstance().setMute(mute);
    }

    /*** 扬声器设置
     *
     * @param speaker
     */
    public void setSpeaker(boolean speaker) {
        AgoraManager.getInstance().setSpeaker(speaker);
    }

    public String IM_PHOTO_PATH;

    public String IM_VOICE_PATH;
    /**
     * Seconds since the translator accepted, counted by timeRunable; resetTimeTask zeroes it.
     */
    private int callingTime = 0;
    /**
     * Adds one and posts itself again every second until resetTimeTask removes it. It counts ticks
     * rather than reading a clock, so a busy looper makes the value lag.
     */
    Runnable timeRunable = new Runnable() {
        @Override
        public void run() {
            callingTime++;
            handler.postDelayed(this, 1000l);
        }
    };

    public int getCallingTime() {
        return callingTime;
    }

    /**
     * The branches are independent ifs keyed on hex codes, and callers often post the decimal
     * equivalent: 21, 23, 20 or 17. Only 0x11 returns early, and only when it acts on isCancel.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // 0x18 comes from regetTranslatorByFlowId, 5 s after a failed lookup.
            if (msg.what == 0x18) {
                getTranslatorByFlowId(null);
            }

            // 0x17 marks the call as live: isCalling is set and BUSY presence is published.
            if (msg.what == 0x17) {
                isCalling = true;
                ConnectionManager.getInstance().setPresence(UserState.BUSY);
            }

            int i = msg.what;
            // 0x11 arrives 3 s after a join. A cancel set since then is consumed and the call is
            // torn down.
            if (msg.what == 0x11 && isCancel) {
                isCancel = false;
                hangupByWY();
                return;
            }

            if (msg.what == 0x14) {
                // 0x14 reports a failed IM login; connectIM posts it.
                ApiClientHelper.getInstance().uploadException("IM login","Im登录界面登录失败",mFlowId,null);
             }

            // 0x15 builds the IM connection; LoginToServers posts it after a successful token
            // fetch.
            if (msg.what == 0x15){
                buildConnection();
            }

        }
    };

    /**
     * Synchronized on the instance, as connectIM is, so overlapping triggers run one after the
     * other. Connected but not logged in goes straight to connectIM with an empty result. Not
     * connected runs ConnectionManager.init first and then logs in with the string it returns.
     * Connected and logged in does nothing.
     */
    private synchronized void buildConnection(){
        UploadLogUtils.writeLog("开始建立im连接");
        if (ConnectionManager.getInstance().isConnect()) { //已经建立了连接
            //用户尚未登录
            if (!ConnectionManager.getInstance().isLogin()) {
                connectIM(mIolKickOutListener, mApiClientListener, mTipsMessageInterface, mIncomingCallListner, "");
            }
            return;
        } else {
            //连接没有建立
            ConnectionManager.getInstance().init(new ApiClientListener() {
                @Override
                public void successDo(String s, int i) {
                    if (!ConnectionManager.getInstance().isLogin()) {
                        connectIM(mIolKickOutListener, mApiClientListener, mTipsMessageInterface, mIncomingCallListner, s);
                    }
                }

                @Override
                public void errorDo() {
                    if (mApiClientListener != null) {
                        mApiClientListener.errorDo();
                    }
                }

                @Override
                public void successDo(String s, int i, Stanza stanza) {

                }
            });
        }
    }

    /**
     * Turns an incoming XMPP message into an IMMessage according to its subject, stores it in
     * GreenDao and returns it. It returns null when queryHasIMMessage finds the message already
     * stored, so repeats are dropped. Any other subject, or a PaymentMessage with an empty body,
     * gives an unsaved IMMessage holding only the id and body.
     */
    public IMMessage dealMessageData(final org.jivesoftware.smack.packet.Message message) {

        if (message.getSubject().equals(ImEnum.MessageType.Text.getLabel())) {
            TLog.log("TEXT MESSAGE ***");
            String text = message.getBody();
            String from = "";
            // The sender is the JID's local part and stays "" when there is no "@". For example,
            // "t01@host/app" gives "t01", which is stored as the record's user id.
            if (!TextUtils.isEmpty(message.getFrom()) && message.getFrom().toString().contains("@")) {
                from = message.getFrom().toString().split("@")[0];
            }
            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getPacketID());
            // Direction 2 with types 1, 2 and 3 is used for received text, image and voice; the
            // send methods use direction 1 with 10, 11 and 12.
            imMessage.setMsgDirict(2);
            imMessage.setMessageType(1);
            imMessage.setTextContent(text);
            imMessage.setReadText(text);
            imMessage.setMyUserId(from);
            imMessage.setChatId(getFlowId());
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            //查询是否有数据
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return null;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
            return imMessage;

        } else if (message.getSubject().equals(ImEnum.MessageType.Image.getLabel())) {
            TLog.log("PICTURE MESSAGE ***");
            String imageUrl = message.getBody();
            // The local file name is everything after the last "/": "a/b/p1.jpg" gives "p1.jpg",
            // stored under IM_PHOTO_PATH. A URL with no "/" is used whole, because lastIndexOf
            // returns -1 and -1 + 1 is 0.
            String imageMessageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
            String from = "";
            if (!TextUtils.isEmpty(message.getFrom()) && message.getFrom().toString().contains("@")) {
                from = message.getFrom().toString().split("@")[0];
            }
            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getPacketID());
            imMessage.setMsgDirict(2);
            imMessage.setMessageType(2);
            imMessage.setImageSercviceUrl(imageUrl);
            imMessage.setImageLocalUrl(IM_PHOTO_PATH + imageMessageName);
            imMessage.setImageSendPercent(0);
            imMessage.setMyUserId(from);
            imMessage.setChatId(getFlowId());
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            //查询是否有数据
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return null;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
            return imMessage;

        } else if (message.getSubject().equals(ImEnum.MessageType.Voice.getLabel())) {
            TLog.log("VOICE MESSAGE ***");
            String voiceStr = message.getBody();
            // Everything up to the first ":" is cut off, so the body must start with a prefix
            // ending in a colon; a bare JSON body would be cut inside its first key. The rest is
            // parsed for voiceUrl and voiceSize. If parsing fails both stay "", and the local path
            // is then IM_VOICE_PATH alone.
            if (voiceStr.contains(":")) {
                voiceStr = voiceStr.substring(voiceStr.indexOf(":") + 1);
            }
            String voiceUrl = "";
            String voiceSize = "";
            try {
                JSONObject jsonObject = new JSONObject(voiceStr);
                voiceUrl = jsonObject.getString("voiceUrl");
                voiceSize = jsonObject.getString("voiceSize");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String voiceMessageName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
            String from = "";
            if (!TextUtils.isEmpty(message.getFrom()) && message.getFrom().toString().contains("@")) {
                from = message.getFrom().toString().split("@")[0];
            }
            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getPacketID());
            imMessage.setMsgDirict(2);
            imMessage.setMessageType(3);
            imMessage.setVoiceSercviceUrl(voiceUrl);
            imMessage.setVoiceLocalUrl(IM_VOICE_PATH + voiceMessageName);
            imMessage.setVoiceMessageTime(voiceSize);
            imMessage.setMyUserId(from);
            imMessage.setChatId(getFlowId());
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            //查询是否有数据
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return null;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
            return imMessage;

        } else if (message.getSubject().equals("PaymentMessage")) {
            String jsonStrMsg = message.getBody();
            TLog.log("PAYMENT MESSAGE ***");
            if (!TextUtils.isEmpty(jsonStrMsg)) {
                // Gson maps the body to PaymentMessageBean. paymentMessageType picks types 4 to 9,
                // in the order text2text, text2voice, picture2text, picture2voice, voice2text and
                // voice2voice. An unknown type is still saved with only id, direction and time.
                PaymentMessageBean bean = new Gson().fromJson(jsonStrMsg, PaymentMessageBean.class);
                String from = "";
                if (!TextUtils.isEmpty(message.getFrom()) && message.getFrom().toString().contains("@")) {
                    from = message.getFrom().toString().split("@")[0];
                }
                IMMessage imMessage = new IMMessage();
                imMessage.setMessageID(message.getPacketID());
                imMessage.setMsgDirict(2);
                imMessage.setCreatTime(System.currentTimeMillis());
                if (bean.getPaymentMessageType().equals("text2text")) {//翻译文本消息
                    imMessage.setMessageType(4);
                    imMessage.setMsgDirict(2);
                    imMessage.setTextContent(bean.getTranslateContent());
                    imMessage.setMyUserId(from);
                    imMessage.setChatId(getFlowId());
                    imMessage.setReadText(bean.getTranslateContent());
                    imMessage.setSrcMeesageContent(bean.getSrcMessageContent());
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setLensCount(bean.getLensCount());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("text2voice")) { //翻译语音消息
                    String voiceUrl = bean.getTranslateContent();
                    imMessage.setMessageType(5);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(voiceUrl);
                    String voiceFileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + voiceFileName);
                    imMessage.setVoiceMessageTime(bean.getTranslateVoiceTime());
                    imMessage.setMyUserId(from);
                    imMessage.setChatId(getFlowId());
                    imMessage.setSrcMeesageContent(bean.getSrcMessageContent());
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setLensCount(bean.getLensCount());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("picture2text")) { //翻译图片消息
                    imMessage.setMessageType(6);
                    imMessage.setTextContent(bean.getTranslateContent());
                    imMessage.setReadText(bean.getTranslateContent());
                    imMessage.setMyUserId(from);
                    imMessage.setChatId(getFlowId());
                    String srcMeg = bean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(srcMeg);
                    // Source file names are cut after the last "/" as for images. Picture sources
                    // go under IM_PHOTO_PATH and voice sources under IM_VOICE_PATH.
                    String name = srcMeg.substring(srcMeg.lastIndexOf("/") + 1, srcMeg.length());
                    imMessage.setSrcMeesageLocalContent(IM_PHOTO_PATH + name);
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setLensCount(bean.getLensCount());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("picture2voice")) { //翻译语音消息
                    String voiceUrl = bean.getTranslateContent();
                    imMessage.setMessageType(7);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(voiceUrl);
                    imMessage.setVoiceMessageTime(bean.getTranslateVoiceTime());
                    String voiceFileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + voiceFileName);
                    imMessage.setMyUserId(from);
                    imMessage.setChatId(getFlowId());
                    String srcMeg = bean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(srcMeg);
                    String name = srcMeg.substring(srcMeg.lastIndexOf("/") + 1, srcMeg.length());
                    imMessage.setSrcMeesageLocalContent(IM_PHOTO_PATH + name);
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setLensCount(bean.getLensCount());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("voice2text")) { //翻译语音消息
                    imMessage.setMessageType(8);
                    imMessage.setMsgDirict(2);
                    imMessage.setTextContent(bean.getTranslateContent());
                    imMessage.setReadText(bean.getTranslateContent());
                    imMessage.setMyUserId(from);
                    imMessage.setChatId(getFlowId());
                    String srcMeg = bean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(srcMeg);
                    String name = srcMeg.substring(srcMeg.lastIndexOf("/") + 1, srcMeg.length());
                    imMessage.setSrcMeesageLocalContent(IM_VOICE_PATH + name);
                    imMessage.setSrcVoiceMessageTime(bean.getSrcVoiceTime());
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setLensCount(bean.getLensCount());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("voice2voice")) { //翻译语音消息
                    String voiceUrl = bean.getTranslateContent();
                    imMessage.setMessageType(9);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(voiceUrl);
                    imMessage.setVoiceMessageTime(bean.getTranslateVoiceTime());
                    String voiceFileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + voiceFileName);
                    imMessage.setMyUserId(from);
                    imMessage.setChatId(getFlowId());
                    String srcMeg = bean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(srcMeg);
                    String name = srcMeg.substring(srcMeg.lastIndexOf("/") + 1, srcMeg.length());
                    imMessage.setSrcMeesageLocalContent(IM_VOICE_PATH + name);
                    imMessage.setSrcVoiceMessageTime(bean.getSrcVoiceTime());
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setLensCount(bean.getLensCount());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                }
                //查询是否有数据（没有的）
                if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                    return null;
                }
                GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
                return imMessage;
            }
        }
        // This fallback is returned without being stored, so no duplicate check applies to it.
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(message.getPacketID());
        imMessage.setTextContent(message.getBody());
        return imMessage;
    }

    /**
     * 发送余额校验结果
     *
     * @param chargeType     计费方式  count 按次。time 按时间
     * @param checkResult    余额校验结果
     * @param srcMessageId
     * @param lens
     * @param apiClientListener
     */
    public void sendAuthResult2Server(String chargeType, String checkResult, String srcMessageId, int lens, ApiClientListener apiClientListener) {
        // The same balance decision goes out two ways: as a BalanceCheckResult JSON tip to the
        // translator for the current flow, and to the server keyed by the source message id.
        BalanceCheckResult checkResultj = new BalanceCheckResult();
        checkResultj.setFlowId(mFlowId);
        checkResultj.setChargeType(chargeType);
        checkResultj.setSrc_messageId(srcMessageId);
        checkResultj.setCheckResult(checkResult);
        checkResultj.setLens(lens);
        Gson gson = new Gson();
        String result = gson.toJson(checkResultj);
        ConnectionManager.getInstance().sendTipsMessage2(translatorId, mFlowId, ImEnum.TipsMessageType.BalanceCheckResult.getLabel(), result);
        ApiClientHelper.getInstance().sendAuthResult2Server(srcMessageId, checkResult, apiClientListener);

    }

    /**
     * @param fileId
     * @param chatLogListener
     */
    public void downloadChat(final String fileId, final ChatLogListener chatLogListener) {
        // Works in two steps: it asks the server for the log's URL by file id, then downloads the
        // file to IM_VOICE_PATH plus fileId and parses and stores every entry. An empty URL fails
        // at once.
        ApiClientHelper.getInstance().getChatLogUrl(fileId, new ApiClientListener() {
            @Override
            public void successDo(String s, int i) {
                TLog.error("downloadChat ==== " + s);
                if (TextUtils.isEmpty(s)) {
                    chatLogListener.errorDo();
                    return;
                }
                OkHttpUtils.getOkHttp().fileDownGet(s, null, IM_VOICE_PATH + fileId, new OKFileCallBack() {
                    @Override
                    public void success() {
                        try {
                            FileInputStream is = new FileInputStream(IM_VOICE_PATH + fileId);
                            InputStreamReader streamReader = new InputStreamReader(is, "UTF-8");
                            BufferedReader reader = new BufferedReader(streamReader);
                            StringBuilder sb = new StringBuilder();
                            String js;
                            // readLine drops line breaks, so the joined text must still be valid
                            // JSON without them.
                            while ((js = reader.readLine()) != null) {
                                sb.append(js);
                            }
                            reader.close();
                            streamReader.close();
                            ChatListEntity chatListEntity = new Gson().fromJson(sb.toString(), ChatListEntity.class);
                            // Gson returns null for empty input, which is reported as errorDo.
                            if (chatListEntity == null) {
                                chatLogListener.errorDo();
                                return;
                            }
                            TLog.error("downloadChat chatList size ==== " + chatListEntity.getImNodeList().size());
                            if (chatListEntity.getImNodeList() != null && chatListEntity.getImNodeList().size() > 0) {
                                for (ChatListEntity.ChatList chatList : chatListEntity.getImNodeList()) {
                                    // Each entry goes through the private dealMessageData, which
                                    // stores it after a duplicate check. The translator details
                                    // then go back to the caller as a StarTranslator, with icon
                                    // and remark set only when non-empty. An empty list counts as
                                    // failure.
                                    dealMessageData(chatListEntity.getTranslatorId(), chatListEntity.getFlowId(), chatList);
                                }
                                StarTranslator starTranslator = new StarTranslator();
                                if (!TextUtils.isEmpty(chatListEntity.getTranslatorIcon())) {
                                    starTranslator.setTranslatorIcon(chatListEntity.getTranslatorIcon());
                                }
                                starTranslator.setTranslatorId(chatListEntity.getTranslatorId());
                                starTranslator.setTranslatorName(chatListEntity.getTranslatorName());
                                if (!TextUtils.isEmpty(chatListEntity.getTranslatorRemark())) {
                                    starTranslator.setTranslatorRemark(chatListEntity.getTranslatorRemark());
                                }
                                chatLogListener.successDo(starTranslator, i);
                            } else {
                                chatLogListener.errorDo();
                            }
                        } catch (Exception e) {
                            // Any read, parse or store error, including an IOException, ends in
                            // errorDo.
                            chatLogListener.errorDo();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void progress(int i) {
                        TLog.error("downloadChat progress ==== " + i);
                    }

                    @Override
                    public void fail() {
                        chatLogListener.errorDo();
                    }
                });
            }

            @Override
            public void errorDo() {
                chatLogListener.errorDo();
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {

            }
        });
    }

    /**
     * Stores one downloaded history entry and returns nothing. A sender equal to translatorId
     * gives direction 2 with types 1, 2 or 3 for text, image or voice; anyone else gives direction
     * 1 with 10, 11 or 12, the same pairs the live receive and send paths use.
     */
    private void dealMessageData(String translatorId, String flowId, ChatListEntity.ChatList message) {

        if (message.getSubject().equals(ImEnum.MessageType.Text.getLabel())) {
            TLog.log("TEXT MESSAGE ***");
            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getMessageId());
            imMessage.setTextContent(message.getBody());
            imMessage.setReadText(message.getBody());
            // translatorId must be non-null, since equals is called on it.
            if (translatorId.equals(message.getFromId())) {
                imMessage.setMsgDirict(2);
                imMessage.setMessageType(1);
            } else {
                imMessage.setMsgDirict(1);
                imMessage.setMessageType(10);
            }
            // Text entries store the sender's id, while the image, voice and payment entries below
            // store the local userID.
            imMessage.setMyUserId(message.getFromId());
            imMessage.setChatId(flowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            //查询是否有数据
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);

        } else if (message.getSubject().equals(ImEnum.MessageType.Image.getLabel())) {
            TLog.log("PICTURE MESSAGE ***");
            String imageUrl = message.getBody();
            String imageMessageName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length());
            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getMessageId());
            if (translatorId.equals(message.getFromId())) {
                imMessage.setMsgDirict(2);
                imMessage.setMessageType(2);
            } else {
                imMessage.setMsgDirict(1);
                imMessage.setMessageType(11);
            }
            imMessage.setImageSercviceUrl(imageUrl);
            imMessage.setImageLocalUrl(IM_PHOTO_PATH + imageMessageName);
            imMessage.setImageSendPercent(0);
            imMessage.setMyUserId(userID);
            imMessage.setChatId(flowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            //查询是否有数据
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);

        } else if (message.getSubject().equals(ImEnum.MessageType.Voice.getLabel())) {
            TLog.log("VOICE MESSAGE ***");
            String voiceStr = message.getBody();
            // Same colon rule as the live path: the prefix up to the first ":" is removed before
            // the JSON is parsed.
            if (voiceStr.contains(":")) {
                voiceStr = voiceStr.substring(voiceStr.indexOf(":") + 1);
            }
            String voiceUrl = "";
            String voiceSize = "";
            try {
                JSONObject jsonObject = new JSONObject(voiceStr);
                voiceUrl = jsonObject.getString("voiceUrl");
                voiceSize = jsonObject.getString("voiceSize");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String voiceMessageName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
            IMMessage imMessage = new IMMessage();
            imMessage.setMessageID(message.getMessageId());
            if (translatorId.equals(message.getFromId())) {
                imMessage.setMsgDirict(2);
                imMessage.setMessageType(3);
            } else {
                imMessage.setMsgDirict(1);
                imMessage.setMessageType(12);
            }
            imMessage.setVoiceSercviceUrl(voiceUrl);
            imMessage.setVoiceLocalUrl(IM_VOICE_PATH + voiceMessageName);
            imMessage.setVoiceMessageTime(voiceSize);
            imMessage.setMyUserId(userID);
            imMessage.setChatId(flowId);
            imMessage.setSendState(1);
            imMessage.setCreatTime(System.currentTimeMillis());
            //查询是否有数据
            if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                return;
            }
            GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);

        } else if (message.getSubject().equals("PaymentMessage")) {
            String jsonStrMsg = message.getBody();
            TLog.log("PAYMENT MESSAGE ***");
            if (!TextUtils.isEmpty(jsonStrMsg)) {
                // Payment entries are always stored with direction 2 and, unlike the live path,
                // carry no lens count.
                PaymentMessageBean bean = new Gson().fromJson(jsonStrMsg, PaymentMessageBean.class);
                IMMessage imMessage = new IMMessage();
                imMessage.setMessageID(message.getMessageId());
                imMessage.setMsgDirict(2);
                imMessage.setCreatTime(System.currentTimeMillis());
                if (bean.getPaymentMessageType().equals("text2text")) {//翻译文本消息
                    imMessage.setMessageType(4);
                    imMessage.setMsgDirict(2);
                    imMessage.setTextContent(bean.getTranslateContent());
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    imMessage.setReadText(bean.getTranslateContent());
                    imMessage.setSrcMeesageContent(bean.getSrcMessageContent());
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("text2voice")) { //翻译语音消息
                    String voiceUrl = bean.getTranslateContent();
                    imMessage.setMessageType(5);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(voiceUrl);
                    String voiceFileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + voiceFileName);
                    imMessage.setVoiceMessageTime(bean.getTranslateVoiceTime());
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    imMessage.setSrcMeesageContent(bean.getSrcMessageContent());
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("picture2text")) { //翻译图片消息
                    imMessage.setMessageType(6);
                    imMessage.setTextContent(bean.getTranslateContent());
                    imMessage.setReadText(bean.getTranslateContent());
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    String srcMeg = bean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(srcMeg);
                    String name = srcMeg.substring(srcMeg.lastIndexOf("/") + 1, srcMeg.length());
                    imMessage.setSrcMeesageLocalContent(IM_PHOTO_PATH + name);
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("picture2voice")) { //翻译语音消息
                    String voiceUrl = bean.getTranslateContent();
                    imMessage.setMessageType(7);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(voiceUrl);
                    imMessage.setVoiceMessageTime(bean.getTranslateVoiceTime());
                    String voiceFileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + voiceFileName);
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    String srcMeg = bean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(srcMeg);
                    String name = srcMeg.substring(srcMeg.lastIndexOf("/") + 1, srcMeg.length());
                    imMessage.setSrcMeesageLocalContent(IM_PHOTO_PATH + name);
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("voice2text")) { //翻译语音消息
                    imMessage.setMessageType(8);
                    imMessage.setMsgDirict(2);
                    imMessage.setTextContent(bean.getTranslateContent());
                    imMessage.setReadText(bean.getTranslateContent());
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    String srcMeg = bean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(srcMeg);
                    String name = srcMeg.substring(srcMeg.lastIndexOf("/") + 1, srcMeg.length());
                    imMessage.setSrcMeesageLocalContent(IM_VOICE_PATH + name);
                    imMessage.setSrcVoiceMessageTime(bean.getSrcVoiceTime());
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                } else if (bean.getPaymentMessageType().equals("voice2voice")) { //翻译语音消息
                    String voiceUrl = bean.getTranslateContent();
                    imMessage.setMessageType(9);
                    imMessage.setMsgDirict(2);
                    imMessage.setVoiceSercviceUrl(voiceUrl);
                    imMessage.setVoiceMessageTime(bean.getTranslateVoiceTime());
                    String voiceFileName = voiceUrl.substring(voiceUrl.lastIndexOf("/") + 1, voiceUrl.length());
                    imMessage.setVoiceLocalUrl(IM_VOICE_PATH + voiceFileName);
                    imMessage.setMyUserId(userID);
                    imMessage.setChatId(flowId);
                    String srcMeg = bean.getSrcMessageContent();
                    imMessage.setSrcMeesageContent(srcMeg);
                    String name = srcMeg.substring(srcMeg.lastIndexOf("/") + 1, srcMeg.length());
                    imMessage.setSrcMeesageLocalContent(IM_VOICE_PATH + name);
                    imMessage.setSrcVoiceMessageTime(bean.getSrcVoiceTime());
                    imMessage.setOrderType(bean.getOrderType());
                    imMessage.setOrginMessageId(bean.getOrginMessageId());
                }
                //查询是否有数据（没有的）
                if (GreenDaoManager.getInstance(mContext).queryHasIMMessage(imMessage)) {
                    return;
                }
                GreenDaoManager.getInstance(mContext).addIMMessage(imMessage);
            }
        }
    }

    /**
     * Each runnable starts only if it is not already running, so a second call with a new flow id
     * while both run changes nothing. Exceptions while starting are logged and not rethrown.
     */
    public void startHeartBeat(String userId, String flowId) {
        try {
            if (myRunnable == null) {
                myRunnable = new MyRunnable(userId, flowId, mContext);
                myRunnable.start();
                TLog.log("开始心跳");
            }
            if (mCheckRunnable==null){
                mCheckRunnable = new HeartBeatCheckRunnable(userId,flowId,mContext);
                mCheckRunnable.start();
                TLog.log("开始检查对方心跳");
            }
        } catch (Exception e){
            TLog.error("startHeartBeat error"+e.toString());
        }
    }

    public void startgetToken(final TwilioTokenListener apiClientListener){
        // Runs the same token fetch as login, with needLoadingShow "0". Success also posts message
        // 21, so buildConnection runs again; it does nothing when already connected and logged in.
        LoginToServers("0",apiClientListener);
    }

    public void stopHeartBeat() {
        // Cancels and clears both threads so that the next startHeartBeat creates new ones. With
        // none running it does nothing.
        if (myRunnable != null) {
            myRunnable.cancel();
            myRunnable = null;
            TLog.log("stopHeartBeat");
        }
        if (mCheckRunnable!=null){
            mCheckRunnable.cancel();
            mCheckRunnable=null;
            TLog.log("stop check HeartBeat");
        }

    }

    /**
     * 获取 flowid对应的翻译员信息
     */
    public void getTranslatorByFlowId(final ApiClientListener apiClientListener) {
        // A cached result ends the call at once, and the listener is not called at all in that
        // case.
        if (translatorByFlowId != null) {
            return;
        }
        ApiClientHelper.getInstance().getTranslatorByFlowId(new ApiClientListener() {
            @Override
            public void successDo(String result, int code) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The data object is read before the result check, so a reply without "data"
                    // throws JSONException and is retried.
                    JSONObject translatorByFlowObject = jsonObject.getJSONObject("data");
                    // A result of "1" fills the cache and translatorId and copies the server's
                    // version into ConnectionManager.sdkVersion. An empty translatorId discards
                    // the cache and retries.
                    if ("1".equals(jsonObject.getString("result"))) {
                        translatorByFlowId = new TranslatorByFlowId();
                        translatorByFlowId.data.translatorId = translatorByFlowObject.getString("translatorId");
                        translatorByFlowId.data.translatorName = translatorByFlowObject.getString("translatorName");
                        translatorByFlowId.data.translatorIcon = translatorByFlowObject.getString("translatorIcon");
                        ConnectionManager.getInstance().sdkVersion = translatorByFlowObject.getString("version");
                        translatorId = translatorByFlowId.data.translatorId;
                        if (TextUtils.isEmpty(translatorId)){
                            translatorByFlowId = null;
                            regetTranslatorByFlowId();
                            return;
                        }
                        // A good lookup resets the retry counter.
                        regetTimes = 0;
                        boolean isCancel = IolManager.isCancel;
                        // Then replays an acceptance to the caller's tips listener: name and icon
                        // go into a "TransaltorAcceptedOrder:" body, the prefix is stripped again
                        // and the JSON is parsed into a TranslatorInfoBean. The call goes to
                        // mTipsMessageInterface directly, so the wrapper's flow check, automatic
                        // join and timer do not run.
                        if (IolManager.mTipsMessageInterface != null && !TextUtils.isEmpty(translatorByFlowId.data.translatorId)) {
                            org.jivesoftware.smack.packet.Message message = ConnectionManager.getInstance().createMsg(translatorId + ConnectionManager.Domain + ConnectionManager.CORE, org.jivesoftware.smack.packet.Message.Type.chat);
                            JSONObject jsonobject = new JSONObject();
                            try {
                                jsonobject.put("userName", translatorByFlowId.data.translatorName);
                                jsonobject.put("image", translatorByFlowId.data.translatorIcon);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            message.setBody("TransaltorAcceptedOrder:" + jsonobject.toString());
                            String jsonstr = message.getBody().replace("TransaltorAcceptedOrder:", "");
                            TranslatorInfoBean bean = new Gson().fromJson(jsonstr, TranslatorInfoBean.class);
                            IolManager.mTipsMessageInterface.transaltorAcceptedOrder(bean);
                        }
                    }else {
                        regetTranslatorByFlowId();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    regetTranslatorByFlowId();
                }
                // The caller gets the raw result even when a retry was scheduled.
                if (apiClientListener != null) {
                    apiClientListener.successDo(result, code);
                }
            }

            @Override
            public void successDo(String s, int i, Stanza stanza) {

            }

            @Override
            public void errorDo() {
                if (apiClientListener != null) {
                    apiClientListener.errorDo();
                }
                regetTranslatorByFlowId();
            }
        });
    }


    private void textTranslate(String text, final String tarLanId, final MachineTranslateListener machineTranslateListener) {
        // Html.fromHtml removes markup and decodes entities before translating; for example,
        // "a&amp;b" becomes "a&b". onUploadFail below is left empty for text.
        String content = Html.fromHtml(text).toString();
        MachineTranslateUtil.textMachineTranslate(mContext, tarLanId, content,
                new MachineTranslateListener() {
                    @Override
                    public void onSuccess(String text) {
                        machineTranslateListener.onSuccess(text);
                    }

                    @Override
                    public void onFail(Exception e, String errorMassage) {
                        machineTranslateListener.onFail(e, errorMassage);
                    }

                    @Override
                    public void onUploadFail() {
                        //这个接口只有在操作图片翻译中才操作
                    }
                });
    }

    private void imageTranslate(String imagePath, final String tarLanId, final MachineTranslateListener machineTranslateListener) {
        // productKey builds the upload key for the file. An empty key means nothing is uploaded
        // and no callback fires.
        final String key = UpdateFileUtil.productKey(imagePath);
        if (!TextUtils.isEmpty(key)) {
            UpdateFileUtil.updateFile(imagePath, key, new OKFileCallBack() {
                @Override
                public void success() {
                    TLog.log("上传成功");
                    // The public URL is the base taken at login plus the key.
                    final String url = APIConfig.HTTPURL_QINIUSAVA + key;
                    MachineTranslateUtil.imageMachineTranslate(mContext, tarLanId, url,
                            new MachineTranslateListener() {
                                @Override
                                public void onSuccess(String text) {
                                    machineTranslateListener.onSuccess(text);
                                }

                                @Override
                                public void onFail(Exception e, String errorMassage) {
                                    machineTranslateListener.onFail(e, errorMassage);
                                }

                                @Override
                                public void onUploadFail() {

                                }
                            });
                }

                @Override
                public void progress(int i) {

                }

                @Override
                public void fail() {
                    // The caller hears onUploadFail first; the upload token is then refreshed
                    // through ConnectionManager.
                    machineTranslateListener.onUploadFail();
                    ConnectionManager.getInstance().updateQiNiuToken();
                }
            });
        }
    }

    public void textOrder(String content, final MicroOderFileListener microOderFileListener) {
        // The file name is the user id, an underscore, the local time to the second and ".txt",
        // written under Constant.IOL_TEXT. Two calls in the same second by the same user give the
        // same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        final String fileName = IolManager.getInstance().getUserId() + "_" + simpleDateFormat.format(new Date()
        ) + ".txt";
        final String filePath = Constant.IOL_TEXT + fileName;
        FileUtil.writeText(content, filePath);
        final String key = UpdateFileUtil.productKey(filePath);
        if (!TextUtils.isEmpty(key)) {
            UpdateFileUtil.updateFile(filePath, key, new OKFileCallBack() {
                @Override
                public void success() {
                    TLog.log("上传成功");
                    String url = APIConfig.HTTPURL_QINIUSAVA + key;
                    // After the storage upload the URL is registered with uploadFile. Success is
                    // forwarded only when a non-empty fileId comes back. Every callback reports
                    // filePath rather than the helper's path, except uploadError, which passes the
                    // helper's value.
                    ApiClientHelper.getInstance().uploadFile(fileName,
                            url, new MicroOderFileListener() {

                        @Override
                        public void successDo(String httpsUrl, UploadFileEntity entity) {
                            if (!TextUtils.isEmpty(entity.getData().getFileId())) {
                                microOderFileListener.successDo(filePath, entity);
                            }
                        }

                        @Override
                        public void progress(String imagePath, int percent) {
                            microOderFileListener.progress(filePath, percent);
                        }

                        @Override
                        public void errorDo(String imagePath, UploadFileEntity entity) {
                            microOderFileListener.errorDo(filePath, entity);
                        }

                        @Override
                        public void uploadError(String imagePath) {
                            microOderFileListener.uploadError(imagePath);
                        }
                    });
                }

                @Override
                public void progress(int i) {
                    // Upload progress and registration progress both reach the same progress
                    // callback with filePath.
                    microOderFileListener.progress(filePath, i);
                }

                @Override
                public void fail() {
                    ConnectionManager.getInstance().updateQiNiuToken();
                    microOderFileListener.uploadError(filePath);
                }
            });
        }
    }

    public void imageOrder(ArrayList<ImageBean> imageBeanArrayList, final MicroOderFileListener microOderFileListener) {
        // Each image is uploaded and registered on its own. The listener gets one result per
        // image, keyed by its file path, and no overall completion signal. Images whose key is
        // empty are skipped without any callback.
        for (final ImageBean imageBean : imageBeanArrayList) {
            final String key = UpdateFileUtil.productKey(imageBean.getFilePath());
            if (!TextUtils.isEmpty(key)) {
                UpdateFileUtil.updateFile(imageBean.getFilePath(), key, new OKFileCallBack() {
                    @Override
                    public void success() {
                        TLog.log("上传成功");
                        String url = APIConfig.HTTPURL_QINIUSAVA + key;
                        ApiClientHelper.getInstance().uploadFile(imageBean.getFileName(), url, new MicroOderFileListener() {
                            @Override
                            public void successDo(String path, UploadFileEntity uploadFileEntity) {
                                String fileId = uploadFileEntity.getData().getFileId();
                                TLog.log("上传成功 fileId = " + fileId);
                                if (!TextUtils.isEmpty(fileId)) {
                                    microOderFileListener.successDo(imageBean.getFilePath(), uploadFileEntity);
                                }


                            }

                            @Override
                            public void progress(String imagePath, int percent) {
                                microOderFileListener.progress(imageBean.getFilePath(), percent);

                            }

                            @Override
                            public void errorDo(String imagePath, UploadFileEntity uploadFileEntity) {
                                microOderFileListener.errorDo(imageBean.getFilePath(), uploadFileEntity);
                            }

                            @Override
                            public void uploadError(String imagePath) {
                                microOderFileListener.uploadError(imagePath);
                            }

                        });
                    }

                    @Override
                    public void progress(int i) {
                        microOderFileListener.progress(imageBean.getFilePath(), i);
                    }

                    @Override
                    public void fail() {
                        ConnectionManager.getInstance().updateQiNiuToken();
                        microOderFileListener.uploadError(imageBean.getFilePath());
                    }
                });
            }
        }
    }

    public void createOrder (String userId ,String translatorId, String orderType ,String
            priceAmount, String languageId,ApiClientListener apiClientListener){
        ApiClientHelper.getInstance().createOrder(userId, translatorId, orderType, priceAmount, languageId, apiClientListener);
    }

    public void getQuote(String orderType,String languageId,String priceUnit ,MicroOrderListener microOrderListener){
        ApiClientHelper.getInstance().getQuote(orderType, languageId, priceUnit, microOrderListener);
    }

    public void leaveMsg(String sourceId,String content,String type,final ApiProgressListener
            apiProgressListener){
        // The type "text" sends content as it is. Any other type treats content as a local file
        // path, uploads it and sends the resulting URL instead; an empty upload key means nothing
        // is sent and no callback fires.
        if (type.equals("text")){
            ApiClientHelper.getInstance().leaveMsg(sourceId,content,type,apiProgressListener);
        } else {
            final String key = UpdateFileUtil.productKey(content);
            if (!TextUtils.isEmpty(key)) {
                UpdateFileUtil.updateFile(content, key, new OKFileCallBack() {
                    @Override
                    public void success() {
                        TLog.log("上传成功");
                        String url = APIConfig.HTTPURL_QINIUSAVA + key;
                        ApiClientHelper.getInstance().leaveMsg(sourceId,url,type,apiProgressListener);
                    }

                    @Override
                    public void progress(int i) {
                        apiProgressListener.progress(i);
                    }

                    @Override
                    public void fail() {
                        ConnectionManager.getInstance().updateQiNiuToken();
                        apiProgressListener.errorDo();
                    }
                });
            }
        }
    }


    /*****重新获取译员信息的次数**/
    int regetTimes = 0;

    /**
     * Retries at most 10 times, 5 s apart, through handler message 0x18. Calls 1 to 10 raise
     * regetTimes to 10 and each schedules a lookup; the 11th sees 10, resets the counter to 0 and
     * stops, so a later failure starts a new series.
     */
    public void regetTranslatorByFlowId(){
        if (regetTimes==10){
            regetTimes=0;
            return;
        }
        regetTimes ++;
        handler.sendEmptyMessageDelayed(0x18,5*1000);
    }


}
