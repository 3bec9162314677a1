/*
 * Runs one translator chat screen. It places calls for a translator through IolManager, re-places
 * them on a timer, and turns library callbacks into main-thread Handler messages that update the
 * IMView. It also converts incoming library messages into local IMMessage rows that it saves
 * through ImModelIml, and sends text, picture and voice messages while tracking their send state.
 * After a translator accepts, startCall registers the call with the backend and starts two
 * self-reposting runnables that poll the package balance and count down talk time; either can
 * force an abnormal hang-up. initData must run before initIOLIM; mReturnData and mSendToAccount
 * are filled by call callbacks and read by later sends, hang-ups and collect requests.
 */
package com.dorraria.onemini.im.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.core.ConnectionManager;
import com.te.iol8.telibrary.core.IolManager;
import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.data.bean.CallType;
import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.data.bean.HangUpType;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.CallListener;
import com.te.iol8.telibrary.interf.IolAcceptTeleListener;
import com.te.iol8.telibrary.interf.IolHangupCallListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.bean.BaseResponse;
import com.dorraria.onemini.bleservice.BLeModel;
import com.dorraria.onemini.common.dao.GreenDaoManager;
import com.dorraria.onemini.common.dao.entity.IMMessage;
import com.dorraria.onemini.http.HttpResponseSubscriber;
import com.dorraria.onemini.im.bean.CallBillingBean;
import com.dorraria.onemini.im.bean.CallTranslatorResult;
import com.dorraria.onemini.im.bean.ImRecallResultBean;
import com.dorraria.onemini.im.bean.OrderType;
import com.dorraria.onemini.im.bean.PackageBean;
import com.dorraria.onemini.im.bean.StopCallBean;
import com.dorraria.onemini.im.model.ImModelIml;
import com.dorraria.onemini.im.utils.ImNotification;
import com.dorraria.onemini.im.utils.MediaChangeUtils;
import com.dorraria.onemini.im.view.IMActivity;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MachineTranslateUtil;
import com.dorraria.onemini.utils.Md5Util;
import com.dorraria.onemini.utils.MiniUtil;
import com.dorraria.onemini.utils.PreferenceHelper;
import com.dorraria.onemini.utils.ToastUtil;

import io.agora.rtc.IRtcEngineEventHandler;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.json.JSONException;
import org.json.JSONObject;

public class ImPresenter {
    /**
     * Holds the 60-second timer started by start60S so stop60S can dispose it; it stays null until
     * start60S has run once.
     */
    private Disposable stopCountDownsubscribe;
    private static final String TAG = "ImPresenter";

    private ArrayList<IMMessage> mItemBilingFailMessages = new ArrayList<>();

    private OneApplication mTeApplication;
    private IMView mIMView;
    private Context mContext;
    private ImModelIml mImModelIml;
    private Gson mGson;
    /**
     * In-memory copy of the persisted first_accept_message flag read in initData; once true,
     * addAcceptSystemMessage never adds its tip again in this session or any later one.
     */
    private boolean mFirstAcceptMessage;
    private ArrayList<PackageBean> mPackageBeanArrayListEn, mPackageBeanArrayListZh;
    private HashMap<String, String> mExtarHashMap;
    private IolManager mIolManager;
    /**
     * Call id taken from a successful startCall response; every package check sends it to the
     * backend.
     */
    private String mCallId;
    /**
     * Account that outgoing messages, chat states and tips go to. It is filled from accepted
     * translator info, from the translator id of a SPECIFIES call, from the sender of the first
     * paid incoming message, or from IolManager.getTranslatorId() as a fallback whenever it is
     * empty.
     */
    public String mSendToAccount;
    /**
     * Call info from the first non-repeat call response, or created in transaltorCall; its flowId
     * keys chat states, tips, hang-ups, startCall and collecting. startCall,
     * passiveHangUpTelephone and colleteTransaltor read its flowId without a null check, so they
     * need a call to have been placed first.
     */
    public CallEntity.CallInfo mReturnData;
    /**
     * App-side translator bean, converted from the library's bean in the TRANSLATOR_INFO case; it
     * is also read by setExceptionHangupTranslatorInfo and the pause-input callback.
     */
    public com.dorraria.onemini.im.bean.TranslatorInfoBean mTranslatorInfoBean;
    /**
     * Counts startCall retries after a failed backend reply; it goes up to 3 and is reset to 0 on
     * success or when retries run out.
     */
    private int mServiceAttemptTime;
    /**
     * Makes the TRANSLATOR_INFO case run only once per initIOLIM, because a translator acceptance
     * can be delivered more than once.
     */
    private boolean isHasGetTranslatorInfo;
    private boolean isSendNewOrder;
    /**
     * Makes sure the "translator for service" system message is added at most once for this
     * presenter.
     */
    private boolean isShowTranslatorInfo;
    private MachineTranslateUtil mMachineTranslateUtil;
    private String mSensitiveCommonModel;
    /**
     * Base time in SystemClock.elapsedRealtime milliseconds, set by the caller;
     * statisticalBalanceRunnable subtracts it from the current elapsed time to get the seconds
     * online.
     */
    public long mImBuildTime;
    /**
     * Delay in seconds for the start60S timer.
     */
    private static final int promptingTime = 60;
    /**
     * Whether the current translator is collected; set from the backend in
     * checkCollectedTranslator and flipped after each successful colleteTransaltor.
     */
    private boolean mIsCollectedTranslator;
    private boolean mShowTimeinsufficient;
    /**
     * When true, checkCollectedTranslator returns at once without asking the backend.
     */
    private boolean mIsShowCollecetMessage;


    /**
     * what-codes for mHandler. Library callbacks post these instead of touching the view, so the
     * view work runs on the main looper.
     */
    private static final int NET_WORK_QUALITY = 18;
    private static final int AUDIO_BUILD_SUCCESS = 19;
    private static final int SEHNGWANG_AUDIO_HANGUP = 20;
    private static final int IM_HANGUP = 21;
    private static final int TRANSLATOR_GET_ORDER = 22;
    private static final int TRANSLATOR_INFO = 25;
    private static final int TRANSLATOR_CALL_OUTTIME = 32;
    private static final int FINISH_HANGUP = 33;
    private static final int OVERTIME_HANGUP = 34;
    private static final int IM_CONN_30S_TIME_OUT = 35;
    private static final int I_KILL_THEAPP = 36;

    /**
     * Bound to the main looper, so every view call made in reaction to a library callback happens
     * on the UI thread. Each message is handled while holding the ImPresenter class lock, which
     * serialises it with any other code that locks on that class.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            synchronized (ImPresenter.class) {
                switch (msg.what) {
                    case NET_WORK_QUALITY:
                        // arg1 carries txQuality from onNetworkQuality; rxQuality in arg2 is not
                        // read.
                        int netWorkUp = msg.arg1;
                        mIMView.changNetQuality(netWorkUp);
                        break;
                    case AUDIO_BUILD_SUCCESS:
                        break;
                    case SEHNGWANG_AUDIO_HANGUP:
                        mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup), true);
                        break;
                    case TRANSLATOR_GET_ORDER:
                        mIMView.showTranslaorGetOrder();
                        break;
                    case TRANSLATOR_INFO:
                        // A repeated acceptance is only logged and dropped; initIOLIM clears the
                        // flag for a new session.
                        if (isHasGetTranslatorInfo) {
                            LogUtils.e(isHasGetTranslatorInfo + "");
                            return;
                        }
                        isHasGetTranslatorInfo = true;
                        // A translator has accepted, so the pending three-second first-content tip
                        // is cancelled.
                        mHandler.removeCallbacks(mFristContentSystemMessageRunnable);
                        TranslatorInfoBean translatorInfoBean = (TranslatorInfoBean) msg.obj;
                        // Converts the library bean to the app's bean by writing it to JSON and
                        // reading it back, so only fields whose JSON names match between the two
                        // classes carry over.
                        String infoStr = mGson.toJson(translatorInfoBean);
                        mTranslatorInfoBean = mGson.fromJson(infoStr, com.dorraria.onemini.im.bean.TranslatorInfoBean.class);
                        // mSendToAccount must be set before startCall and checkCollectedTranslator
                        // below, because both read it as the translator account.
                        mSendToAccount = mTranslatorInfoBean.getUserid();
                        mIMView.setTranslaotInfo(mTranslatorInfoBean);
                        mIMView.changeToIM(OrderType.Voice);
                        startCall();
                        // Stops the 83-second recall loop now that an order has been accepted;
                        // without this the runnable would keep placing new calls.
                        mHandler.removeCallbacks(mRecallRunnable);
                        if (null != mTranslatorInfoBean && !TextUtils.isEmpty(mTranslatorInfoBean.getUserName()) && !isShowTranslatorInfo) {
                            isShowTranslatorInfo = true;
                            addSystemMessage(String.format(mContext.getString(R.string.im_translator_for_service), mTranslatorInfoBean.getUserName()));
                        }
                        checkCollectedTranslator(false);
                        break;
                    case TRANSLATOR_CALL_OUTTIME:
                        mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_order_timeout), false);
                        break;
                    case FINISH_HANGUP:
                        mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup_error_0), false);
                        break;
                    case OVERTIME_HANGUP:
                        mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup_net_error), false);
                        break;
                    case IM_CONN_30S_TIME_OUT:
                        mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup_error_1), false);
                        break;
                    case I_KILL_THEAPP:
                        mIMView.showPassiveHangupDialog(mContext.getResources().getString(R.string.im_passive_hangup_error_2), false);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Only stores the context and the view and creates the model. initData and then initIOLIM must
     * run before the other methods, since they create mGson, mTeApplication and mIolManager.
     */
    public ImPresenter(Context context, IMView iMView) {
        mContext = context;
        mIMView = iMView;
        mImModelIml = new ImModelIml();
    }

    public boolean isCollectedTranslator() {
        return mIsCollectedTranslator;
    }

    public void setCollectedTranslator(boolean collectedTranslator) {
        this.mIsCollectedTranslator = collectedTranslator;
    }

    /**
     * Removes every Runnable this class posts to mHandler by field. The recall, package and
     * balance runnables repost themselves, so they keep running until this is called. The
     * one-second call-locale message posted in startCall is an anonymous Runnable and is not
     * removed here, and the start60S timer needs stop60S.
     */
    public void cancelTimerTask() {
        mHandler.removeCallbacks(mFristContentSystemMessageRunnable);
        mHandler.removeCallbacks(mRecallRunnable);
        mHandler.removeCallbacks(checkPakcageRunnable);
        mHandler.removeCallbacks(statisticalBalanceRunnable);
    }

    public void initData() {
        mGson = new Gson();
        // Defaults to false, so on a first run the first-accept tip is shown once a message
        // arrives.
        mFirstAcceptMessage = PreferenceHelper.readBoolean(mContext, "sp_app_config", "first_accept_message", false);
        mTeApplication = OneApplication.mApplication;
        mSensitiveCommonModel = mContext.getResources().getString(R.string.im_sensitive_common_model);

    }

    /**
     * Saves the current translator on the application through setTranslatorRecallBean, with a
     * language pair built as source id, a dash, then target id; for example source 3 and target 7
     * give "3-7". It does nothing until both a translator bean and a target account exist.
     */
    public void setExceptionHangupTranslatorInfo() {
        if (null != mTranslatorInfoBean && !TextUtils.isEmpty(mSendToAccount)) {
            com.dorraria.onemini.im.bean.TranslatorInfoBean translatorInfoBean = new com.dorraria.onemini.im.bean.TranslatorInfoBean(mTranslatorInfoBean.getUserName(), mTranslatorInfoBean.getImage(),
                    mTranslatorInfoBean.getUserid(), mIMView.getSrcLanId() + "-" + mIMView.getTarLanId(), mTranslatorInfoBean.getTranslatorRemark());
            mTeApplication.setTranslatorRecallBean(translatorInfoBean);
        }
    }

    /**
     * Resets the acceptance guard and registers this presenter's AV, typing-state,
     * incoming-message and tip listeners with the library singletons. It reads the user info from
     * mTeApplication, so initData must have run first.
     */
    public void initIOLIM() {
        mIolManager = IolManager.getInstance();
        isHasGetTranslatorInfo = false;
        mIolManager.addAVConnectionListener(mAVConnectionListener);
        mIolManager.setCallNameAndIcon(mTeApplication.getUserInfoBean().getNickName(), mTeApplication.getUserInfoBean().getHeadIcon());
        ConnectionManager.getInstance().addInputingListener(mIolInputingListener);
        // The method reference sends every incoming library message to dealMessageData, and the
        // tip callbacks go to mTipsMessageInterface.
        mIolManager.setIncomingCallListner(this::dealMessageData, mTipsMessageInterface);
    }

    /**
     * Dispatches on the library message type: 1 goes to text, 2 to picture and 3 to voice. Type 4
     * and every other value go to handelPayMsg, which fills fields only for types 4 to 9.
     */
    private void dealMessageData(com.te.iol8.telibrary.data.greendao.IMMessage message) {
        LogUtils.i("dealMessageData" + message.getTextContent() + "****" + message.getMessageType());
        switch (message.getMessageType()) {
            case 1:
                handelTextMsg(message);
                break;
            case 2:
                handelPicMsg(message);
                break;
            case 3:
                handelVoiceMsg(message);
                break;
            case 4:
                handelPayMsg(message);
                break;
            default:
                handelPayMsg(message);
                break;
        }
    }


    /**
     * Copies an incoming text into a local row, marked with direction 2 and send state 1, and
     * drops it if the database already holds it. Otherwise it shows the row, saves it, adds the
     * one-time tip, and then either posts a notification or shows an in-screen banner.
     */
    private void handelTextMsg(com.te.iol8.telibrary.data.greendao.IMMessage message) {
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(message.getMessageID());
        imMessage.setMsgDirict(2);
        imMessage.setMessageType(1);
        imMessage.setMyUserId(message.getMyUserId());
        // The chat id is the MD5 of the own user id followed by the sender id. The send methods
        // build it in the same way from the target account, so both directions land in one chat.
        imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + message.getMyUserId()));
        imMessage.setSendState(1);
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setReadText(message.getReadText());
        imMessage.setTextContent(message.getTextContent());
        // A message already in the database is dropped here, before it is shown or saved, so a
        // repeated delivery neither appears twice nor notifies again.
        boolean queryHasIMMessage = GreenDaoManager.getInstance().queryHasIMMessage(imMessage);
        if (queryHasIMMessage) {
            return;
        }
        mIMView.addMessageItem(imMessage);
        mImModelIml.daoAddMessage(mContext, imMessage);
        addAcceptSystemMessage();
        // When the app is in the background, a system notification opens IMActivity; otherwise the
        // view shows a banner with the readable text.
        if (mIMView.getAPPisBackgroup()) {
            ImNotification.creatMessageNotification(mContext, IMActivity.class, imMessage.getReadText(), ImEnum.MessageType.Text);
        } else {
            mIMView.showNewMessage(ImEnum.MessageType.Text, imMessage.getReadText());
        }
    }

    /**
     * Same flow as handelTextMsg for images. It keeps both the service url and the local path,
     * starts progress at 0, and the notification and banner carry no text.
     */
    private void handelPicMsg(com.te.iol8.telibrary.data.greendao.IMMessage message) {
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(message.getMessageID());
        imMessage.setMsgDirict(2);
        imMessage.setMessageType(2);
        imMessage.setImageSercviceUrl(message.getImageSercviceUrl());
        imMessage.setImageLocalUrl(message.getImageLocalUrl());
        imMessage.setImageSendPercent(0);
        imMessage.setMyUserId(message.getMyUserId());
        imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + message.getMyUserId()));
        imMessage.setSendState(1);
        imMessage.setCreatTime(System.currentTimeMillis());
        boolean queryHasIMMessage = GreenDaoManager.getInstance().queryHasIMMessage(imMessage);
        if (queryHasIMMessage) {
            return;
        }
        mIMView.addMessageItem(imMessage);
        mImModelIml.daoAddMessage(mContext, imMessage);
        addAcceptSystemMessage();
        if (mIMView.getAPPisBackgroup()) {
            ImNotification.creatMessageNotification(mContext, IMActivity.class, "", ImEnum.MessageType.Image);
        } else {
            mIMView.showNewMessage(ImEnum.MessageType.Image, "");
        }
    }

    /**
     * Same flow as handelTextMsg for voice. The voice file is downloaded from the service url to
     * the local path that the row already points at.
     */
    private void handelVoiceMsg(com.te.iol8.telibrary.data.greendao.IMMessage message) {
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(message.getMessageID());
        imMessage.setMsgDirict(2);
        imMessage.setMessageType(3);
        imMessage.setVoiceSercviceUrl(message.getVoiceSercviceUrl());
        imMessage.setVoiceLocalUrl(message.getVoiceLocalUrl());
        imMessage.setVoiceMessageTime(message.getVoiceMessageTime());
        imMessage.setMyUserId(message.getMyUserId());
        imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + message.getMyUserId()));
        imMessage.setSendState(1);
        imMessage.setCreatTime(System.currentTimeMillis());
        boolean queryHasIMMessage = GreenDaoManager.getInstance().queryHasIMMessage(imMessage);
        if (queryHasIMMessage) {
            return;
        }
        mIMView.addMessageItem(imMessage);
        mImModelIml.daoAddMessage(mContext, imMessage);
        // The download starts only after the row is saved and shown, so a duplicate message never
        // downloads again.
        MiniUtil.downFile(message.getVoiceSercviceUrl(), message.getVoiceLocalUrl());
        addAcceptSystemMessage();
        if (mIMView.getAPPisBackgroup()) {
            ImNotification.creatMessageNotification(mContext, IMActivity.class, "", ImEnum.MessageType.Voice);
        } else {
            mIMView.showNewMessage(ImEnum.MessageType.Voice, "");
        }
    }


    /**
     * Builds a local row for library types 4 to 9. The even types (4, 6, 8) carry text and
     * readable text; the odd types (5, 7, 9) carry a voice url, which is downloaded. Types 6 to 9
     * also download the source message url to its local path, 6 and 7 mark progress 100, and 8 and
     * 9 copy a source voice length. Any other type leaves the row with only an id, a direction and
     * a time.
     */
    private void handelPayMsg(com.te.iol8.telibrary.data.greendao.IMMessage message) {
        String myUserId = message.getMyUserId();
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(message.getMessageID());
        imMessage.setMsgDirict(2);
        imMessage.setCreatTime(System.currentTimeMillis());
        // The first paid message that arrives while no target is known makes its sender the
        // target, so later sends go to that sender.
        if (TextUtils.isEmpty(mSendToAccount)) {
            mSendToAccount = myUserId;
        }
        switch (message.getMessageType()) {
            case 4:
                imMessage.setMessageType(4);
                imMessage.setMsgDirict(2);

                imMessage.setTextContent(message.getTextContent());
                imMessage.setMyUserId(myUserId);
                imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + myUserId));
                imMessage.setReadText(message.getReadText());
                imMessage.setSrcMeesageContent(message.getSrcMeesageContent());
                break;
            case 5:
                imMessage.setMessageType(5);
                imMessage.setMsgDirict(2);

                imMessage.setVoiceSercviceUrl(message.getVoiceSercviceUrl());
                MiniUtil.downFile(message.getVoiceSercviceUrl(), message.getVoiceLocalUrl());
                imMessage.setVoiceLocalUrl(message.getVoiceLocalUrl());
                imMessage.setVoiceMessageTime(message.getVoiceMessageTime());
                imMessage.setMyUserId(myUserId);
                imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + myUserId));
                imMessage.setSrcMeesageContent(message.getSrcMeesageContent());
                break;
            case 6:
                imMessage.setMessageType(6);

                imMessage.setTextContent(message.getTextContent());
                imMessage.setReadText(message.getReadText());
                imMessage.setMyUserId(myUserId);
                imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + myUserId));
                imMessage.setSrcMeesageContent(message.getSrcMeesageContent());
                // The source url must not be null here, because it is cut at its last slash; for
                // example ".../a/b.mp3" gives "b.mp3".
                String url = message.getSrcMeesageContent();
                String voiceNane = url.substring(url.lastIndexOf("/") + 1, url.length());
                MiniUtil.downFile(url, message.getSrcMeesageLocalContent());
                imMessage.setSrcMeesageLocalContent(message.getSrcMeesageLocalContent());
                LogUtils.i(TAG, "setSrcMeesageLocalContent**" + message.getSrcMeesageLocalContent());
                imMessage.setImageSendPercent(100);
                break;
            case 7:
                imMessage.setMessageType(7);
                imMessage.setMsgDirict(2);


                imMessage.setVoiceSercviceUrl(message.getVoiceSercviceUrl());
                imMessage.setVoiceMessageTime(message.getVoiceMessageTime());
                MiniUtil.downFile(message.getVoiceSercviceUrl(), message.getVoiceLocalUrl());
                imMessage.setVoiceLocalUrl(message.getVoiceLocalUrl());
                imMessage.setMyUserId(myUserId);
                imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + myUserId));
                imMessage.setSrcMeesageContent(message.getSrcMeesageContent());
                MiniUtil.downFile(message.getSrcMeesageContent(), message.getSrcMeesageLocalContent());

                imMessage.setSrcMeesageLocalContent(message.getSrcMeesageLocalContent());
                imMessage.setImageSendPercent(100);
                break;
            case 8:
                imMessage.setMessageType(8);
                imMessage.setMsgDirict(2);

                imMessage.setTextContent(message.getTextContent());
                imMessage.setReadText(message.getReadText());
                imMessage.setMyUserId(myUserId);
                imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + myUserId));
                imMessage.setSrcMeesageContent(message.getSrcMeesageContent());
                MiniUtil.downFile(message.getSrcMeesageContent(), message.getSrcMeesageLocalContent());
                imMessage.setSrcMeesageLocalContent(message.getSrcMeesageLocalContent());
                imMessage.setSrcVoiceMessageTime(message.getSrcVoiceMessageTime());
                break;
            case 9:
                imMessage.setMessageType(9);
                imMessage.setMsgDirict(2);

                imMessage.setVoiceSercviceUrl(message.getVoiceSercviceUrl());
                imMessage.setVoiceMessageTime(message.getVoiceMessageTime());
                MiniUtil.downFile(message.getVoiceSercviceUrl(), message.getVoiceLocalUrl());
                imMessage.setVoiceLocalUrl(message.getVoiceLocalUrl());
                imMessage.setMyUserId(myUserId);
                imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + myUserId));
                url = message.getSrcMeesageContent();
                imMessage.setSrcMeesageContent(message.getSrcMeesageContent());
                voiceNane = url.substring(url.lastIndexOf("/") + 1, url.length());
                MiniUtil.downFile(url, message.getSrcMeesageLocalContent());
                imMessage.setSrcMeesageLocalContent(message.getSrcMeesageLocalContent());
                imMessage.setSrcVoiceMessageTime(message.getSrcVoiceMessageTime());

                break;
            default:
                break;
        }
        boolean queryHasIMMessage = GreenDaoManager.getInstance().queryHasIMMessage(imMessage);
        if (queryHasIMMessage) {
            return;
        }
        mIMView.addMessageItem(imMessage);
        mImModelIml.daoAddMessage(mContext, imMessage);
        addAcceptSystemMessage();
        // The text-like types show their readable text in the banner, but their notification gets
        // an empty string. The voice-like types show no text either way.
        switch (imMessage.getMessageType()) {
            case 4:
            case 6:
            case 8:
                if (mIMView.getAPPisBackgroup()) {
                    ImNotification.creatMessageNotification(mContext, IMActivity.class, "", ImEnum.MessageType.Text);
                } else {
                    mIMView.showNewMessage(ImEnum.MessageType.Text, imMessage.getReadText());
                }
                break;
            case 5:
            case 7:
            case 9:
                if (mIMView.getAPPisBackgroup()) {
                    ImNotification.creatMessageNotification(mContext, IMActivity.class, "", ImEnum.MessageType.Voice);
                } else {
                    mIMView.showNewMessage(ImEnum.MessageType.Voice, "");
                }
            default:
                break;
        }
    }

    /**
     * Adds the first-accept tip only once ever. The flag is set in memory and written to
     * sp_app_config/first_accept_message, so initData reads true in later sessions.
     */
    private void addAcceptSystemMessage() {
        if (!mFirstAcceptMessage) {
            mFirstAcceptMessage = true;
            addSystemMessage(mContext.getString(R.string.im_first_accept_message_tips));
            PreferenceHelper.write(mContext, "sp_app_config", "first_accept_message", true);
        }
    }

    /**
     * Library callbacks that can arrive off the main thread. Each one that affects the view only
     * posts a Handler code. hangupCallByEX reuses IM_CONN_30S_TIME_OUT, so it shows the same
     * dialog as Iam30sTimeOut.
     */
    private TipsMessageInterface mTipsMessageInterface = new TipsMessageInterface() {
        @Override
        public void iHungUpTheCall() {
            mHandler.sendEmptyMessage(SEHNGWANG_AUDIO_HANGUP);
        }

        @Override
        public void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message message) {
            mHandler.sendEmptyMessage(TRANSLATOR_GET_ORDER);
            LogUtils.i(TAG, "transerIsCallingTheUser");
        }

        @Override
        public void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message message) {
            LogUtils.i(TAG, "transnerInfoJsonStr==" + message.getBody());
        }

        @Override
        public void transaltorAcceptedOrder(TranslatorInfoBean translatorInfoBean) {
            LogUtils.e(translatorInfoBean.toString() + "*********transaltorAcceptedOrder");
            // The library bean travels in msg.obj to the TRANSLATOR_INFO case, which does the
            // conversion and starts the call on the main thread.
            Message message = mHandler.obtainMessage(TRANSLATOR_INFO, translatorInfoBean);
            message.sendToTarget();
            LogUtils.i(TAG, "transaltorAcceptedOrder==" + translatorInfoBean.toString());
        }

        @Override
        public void timeoutStartCancel() {
            mHandler.sendEmptyMessage(TRANSLATOR_CALL_OUTTIME);
            LogUtils.i(TAG, "timeoutStartCancel");
        }

        @Override
        public void finishabNormalCall(ImEnum.FinshType type) {
            // Only the Sever and TimeOut finish types map to a hang-up dialog; any other type is
            // ignored.
            switch (type) {
                case Sever:
                    mHandler.sendEmptyMessage(FINISH_HANGUP);
                    LogUtils.i(TAG, "FINISH_HANGUP");
                    break;
                case TimeOut:
                    mHandler.sendEmptyMessage(OVERTIME_HANGUP);
                    LogUtils.i(TAG, "OVERTIME_HANGUP");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void Iam30sTimeOut() {
            mHandler.sendEmptyMessage(IM_CONN_30S_TIME_OUT);
            LogUtils.i(TAG, "IM_CONN_30S_TIME_OUT");

        }

        @Override
        public void IkillTheApp() {
            mHandler.sendEmptyMessage(I_KILL_THEAPP);
            LogUtils.i(TAG, "I_KILL_THEAPP");

        }

        @Override
        public void hangupCallByEX() {
            mHandler.sendEmptyMessage(IM_CONN_30S_TIME_OUT);
            LogUtils.i(TAG, "IM_CONN_30S_TIME_OUT");
        }

        @Override
        public void baiduPreCharge(String chargeId, String chargeInfo) {

        }

        @Override
        public void microOrderMsg(MicroOrderMsg msg) {

        }

        @Override
        public void builldCallLineError() {
        }

        @Override
        public void collectTransOnLine(org.jivesoftware.smack.packet.Message msg) {
        }
    };


    /**
     * For TranslatorCall it only resumes an existing flow through transaltorCall, and only when a
     * flow id is known. Otherwise it builds the extras for a new order and places the call: IM
     * mode for Text, Picture and FirstContent orders, VoiceChat mode for Voice orders. For
     * example, Voice with SPECIFIES sends callType VOICE, orderType DIRECT and linkType
     * SpecifyTranslator, and sets mSendToAccount to translatorId. Order or call types not named in
     * the switches place no call.
     */
    public void callTranslator(final CallType callType, final OrderType orderType, final String srcLanId, final String tarLanId, final String translatorId, final boolean isRepeat) {
        if (callType == CallType.TranslatorCall) {
            if (null != mTranslatorInfoBean && !TextUtils.isEmpty(mTranslatorInfoBean.getFlowId())) {
                transaltorCall(mTranslatorInfoBean.getFlowId());
            }
        } else {
            // A fresh map for each order, so keys from an earlier order cannot leak into this one;
            // the map is kept in mExtarHashMap.
            mExtarHashMap = new HashMap<>();
            mExtarHashMap.put("isWait", "0");
            mExtarHashMap.put("locale", OneApplication.mAppLanguage);
            mExtarHashMap.put("appVersionB", "623");

            // FirstContent and any other unlisted order type add no callType key.
            switch (orderType) {
                case Text:
                    mExtarHashMap.put("callType", "TEXT");
                    break;
                case Picture:
                    mExtarHashMap.put("callType", "IMAGE");
                    break;
                case Voice:
                    mExtarHashMap.put("callType", "VOICE");
                    break;
            }
            switch (callType) {
                case All_Translator_Match_P10F:
                    mExtarHashMap.put("orderType", "RANDOM");
                    break;
                case SPECIFIES:
                    mExtarHashMap.put("orderType", "DIRECT");
                    break;
            }
            // callSource is added only when the view supplies a non-empty value.
            if (!TextUtils.isEmpty(mIMView.getCallSource())) {
                mExtarHashMap.put("callSource", mIMView.getCallSource());
            }
            switch (orderType) {
                case Text:
                case Picture:
                case FirstContent:
                    switch (callType) {
                        case All_Translator_Match_P10F:
                            mExtarHashMap.put("linkType", "FirstPartThenFull");
                            serviceCallTranslator(callType, IolManager.ConversationMode.IM, srcLanId, tarLanId, "", mExtarHashMap, isRepeat);
                            break;
                        case SPECIFIES:
                            mExtarHashMap.put("linkType", "SpecifyTranslator");
                            mSendToAccount = translatorId;
                            serviceCallTranslator(callType, IolManager.ConversationMode.IM, srcLanId, tarLanId, translatorId, mExtarHashMap, isRepeat);
                            break;
                    }
                    break;
                case Voice:
                    switch (callType) {
                        case All_Translator_Match_P10F:
                            mExtarHashMap.put("linkType", "FirstPartThenFull");
                            serviceCallTranslator(callType, IolManager.ConversationMode.VoiceChat, srcLanId, tarLanId, "", mExtarHashMap, isRepeat);
                            break;
                        case SPECIFIES:
                            mExtarHashMap.put("linkType", "SpecifyTranslator");
                            mSendToAccount = translatorId;
                            serviceCallTranslator(callType, IolManager.ConversationMode.VoiceChat, srcLanId, tarLanId, translatorId, mExtarHashMap, isRepeat);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Builds the same extras as callTranslator without the callType, orderType and callSource
     * keys, then places the call again. mRecallRunnable calls it with isRepeat set to true, so its
     * response neither replaces mReturnData nor restarts the countdown.
     */
    public void reCallTranslator(final CallType callType, final OrderType orderType, final String srcLanId, final String tarLanId, final String translatorId, final boolean isRepeat) {
        mExtarHashMap = new HashMap<>();
        mExtarHashMap.put("isWait", "0");
        mExtarHashMap.put("locale", OneApplication.mAppLanguage);
        mExtarHashMap.put("appVersionB", "623");
        switch (orderType) {
            case Text:
            case Picture:
            case FirstContent:
                switch (callType) {
                    case All_Translator_Match_P10F:
                        mExtarHashMap.put("linkType", "FirstPartThenFull");
                        serviceReCallTranslator(callType, IolManager.ConversationMode.IM, srcLanId, tarLanId, "", mExtarHashMap, isRepeat);
                        break;
                    case SPECIFIES:
                        mExtarHashMap.put("linkType", "SpecifyTranslator");
                        mSendToAccount = translatorId;
                        serviceReCallTranslator(callType, IolManager.ConversationMode.IM, srcLanId, tarLanId, translatorId, mExtarHashMap, isRepeat);
                        break;
                }
                break;
            case Voice:
                switch (callType) {
                    case All_Translator_Match_P10F:
                        mExtarHashMap.put("linkType", "FirstPartThenFull");
                        serviceReCallTranslator(callType, IolManager.ConversationMode.VoiceChat, srcLanId, tarLanId, "", mExtarHashMap, isRepeat);
                        break;
                    case SPECIFIES:
                        mExtarHashMap.put("linkType", "SpecifyTranslator");
                        mSendToAccount = translatorId;
                        serviceReCallTranslator(callType, IolManager.ConversationMode.VoiceChat, srcLanId, tarLanId, translatorId, mExtarHashMap, isRepeat);
                        break;
                }
                break;
        }
    }

    /**
     * Asks the library to take up an existing flow. When both the result and the data code are 1,
     * it makes sure mReturnData exists and carries a flow id, taking the translator's if present
     * and otherwise the library's current one, and starts voice for voice orders. Any other
     * outcome or an error shows the order-timeout dialog.
     */
    private void transaltorCall(String flowId) {
        mIolManager.userReceive(flowId, new ApiClientListener() {
            @Override
            public void errorDo() {
                mIMView.showPassiveHangupDialog(mContext.getString(R.string.im_order_timeout), false);
            }

            @Override
            public void successDo(String result, int httpCode, Stanza stanza) {
            }

            @Override
            public void successDo(String result, int httpCode) {
                LogUtils.e(result + "*****result");
                Gson gson = new Gson();
                // The reply is parsed with a local Gson, so this path does not depend on initData
                // having created mGson.
                ImRecallResultBean imRecallResultBean = gson.fromJson(result, ImRecallResultBean.class);
                if (1 == imRecallResultBean.getResult()) {
                    if (imRecallResultBean.getData().getCode() == 1) {
                        CallEntity callEntity = new CallEntity();
                        if (null == mReturnData) {
                            // CallInfo is an inner class, so it needs an outer CallEntity
                            // instance; that is why callEntity is created above.
                            mReturnData = callEntity.new CallInfo();
                        }
                        // mTranslatorInfoBean is dereferenced here without a check; callTranslator
                        // only reaches this method when that bean and its flow id are set.
                        if (!TextUtils.isEmpty(mTranslatorInfoBean.getFlowId())) {
                            mReturnData.setFlowId(mTranslatorInfoBean.getFlowId());
                        } else {
                            mReturnData.setFlowId(IolManager.getFlowId());
                        }
                        LogUtils.e(mTranslatorInfoBean.getFlowId() + "***FlowId");
                        if (OrderType.Voice == mIMView.getOrderType()) {
                            // The outcome callbacks of startVoice are empty, so a voice start
                            // failure has no effect on the screen.
                            IolManager.getInstance().startVoice(new IolAcceptTeleListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFailed(int errorCode) {

                                }

                                @Override
                                public void onException(Throwable error) {

                                }
                            });
                        }
                    } else {
                        mIMView.showPassiveHangupDialog(mContext.getString(R.string.im_order_timeout), false);
                    }
                } else {
                    mIMView.showPassiveHangupDialog(mContext.getString(R.string.im_order_timeout), false);
                }

            }
        });
    }

    /**
     * Each request gets its own MyApiClientListener carrying isRepeat, while accept failures for
     * every request go to the shared mIolAcceptTeleListener.
     */
    private void serviceCallTranslator(CallType callType, IolManager.ConversationMode conversationModel, String languageCode, String orderLanguageCode, String translatorId, HashMap<String, String> map, boolean isRepeat) {
        mIolManager.callTranslator(languageCode, orderLanguageCode, conversationModel, translatorId, "", callType, map, new MyApiClientListener(isRepeat), mIolAcceptTeleListener);
    }

    /**
     * Same library call as serviceCallTranslator; the two differ only in which method calls them.
     */
    private void serviceReCallTranslator(CallType callType, IolManager.ConversationMode conversationModel, String languageCode, String orderLanguageCode, String translatorId, HashMap<String, String> map, boolean isRepeat) {
        mIolManager.callTranslator(languageCode, orderLanguageCode, conversationModel, translatorId, "", callType, map, new MyApiClientListener(isRepeat), mIolAcceptTeleListener);
    }

    // Calls the translator again if nobody has accepted the order after 83 seconds
    private void reCallTranslator() {
        // mRecallRunnable calls this again after each recall, so recalls repeat every 83 s until
        // TRANSLATOR_INFO or cancelTimerTask removes the runnable.
        mHandler.postDelayed(mRecallRunnable, 83 * 1000);
    }

    /**
     * Tells the translator that the user is typing. It is skipped for machine orders and when
     * either the flow id or the target is empty. The flow id prefers mReturnData's and falls back
     * to the library's current flow; the send result is ignored.
     */
    public void sendInputStatus() {
        if (mIMView.getOrderType() == OrderType.Machine) {
            return;
        }
        String flowID;
        if (null != mReturnData) {
            if (!TextUtils.isEmpty(mReturnData.getFlowId())) {
                flowID = mReturnData.getFlowId();
            } else {
                flowID = IolManager.getFlowId();
            }
        } else {
            flowID = IolManager.getFlowId();
        }
        if (!TextUtils.isEmpty(flowID) && !TextUtils.isEmpty(mSendToAccount)) {
            ConnectionManager.getInstance().sendChatStateMessage(flowID, mSendToAccount, ChatState.composing, new ApiClientListener() {
                @Override
                public void errorDo() {
                }

                @Override
                public void successDo(String result, int httpCode, Stanza stanza) {
                }

                @Override
                public void successDo(String result, int httpCode) {
                }

            });
        }
    }

    public void sendPauseInputStatus() {
        if (mIMView.getOrderType() == OrderType.Machine) {
            return;
        }
        // Unlike sendInputStatus this has no fallback flow id: it sends only when mReturnData
        // exists with a flow id and a target is set.
        if (null != mReturnData && !TextUtils.isEmpty(mReturnData.flowId) && !TextUtils.isEmpty(mSendToAccount)) {
            ConnectionManager.getInstance().sendChatStateMessage(mReturnData.flowId, mSendToAccount, ChatState.paused, new ApiClientListener() {
                @Override
                public void errorDo() {
                }

                @Override
                public void successDo(String result, int httpCode, Stanza stanza) {
                }

                @Override
                public void successDo(String result, int httpCode) {
                }

            });
        }
    }

    /**
     * Sends content to toAccount as a tip prefixed with "SystemMessage:", so "hi" goes out as
     * "SystemMessage:hi". Nothing is sent while mReturnData is null.
     */
    public void sendSystemMessage(String toAccount, String content) {
        if (null != mReturnData) {
            ConnectionManager.getInstance().sendTipsMessage(toAccount, mReturnData.flowId, "SystemMessage:" + content);
        }
    }

    /**
     * Saves and shows an outgoing text row (type 10, direction 1) before sending it; the list
     * position returned by the view lets the callbacks redraw the same row. With isSendIM true the
     * row starts pending (0), gets a chat id, and moves to 1 or -1 from the callbacks. With it
     * false the row is sent with an empty target, is marked 1 at once, and the three-second
     * first-content tip is rescheduled.
     */
    public void sendTextMessage(String content, boolean isSendIM) {
        if (TextUtils.isEmpty(mSendToAccount)) {
            mSendToAccount = IolManager.getTranslatorId();
        }
        LogUtils.e(mSendToAccount);
        // A random UUID is used as the message id for the row, the database and the library, so a
        // later resend can reuse the same id.
        final String messageID = UUID.randomUUID().toString();
        final IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(10);
        imMessage.setTextContent(content);
        imMessage.setMyUserId(mTeApplication.getUserInfoBean().getUserId());
        imMessage.setReadText(content);
        imMessage.setCreatTime(System.currentTimeMillis());
        if (isSendIM) {
            imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
            imMessage.setSendState(0);
        } else {
            imMessage.setSendState(1);
        }
        mImModelIml.daoAddMessage(mContext, imMessage);
        final int position = mIMView.addMessageItem(imMessage);
        if (isSendIM) {
            LogUtils.e(mSendToAccount + "*********");
            mIolManager.sendTextMessage(mSendToAccount, content, messageID, new ApiClientListener() {
                @Override
                public void errorDo() {
                    LogUtils.e(mSendToAccount + "sendTextMessage****errorDo");
                    // Marks the row as failed (-1) and redraws it so the user can pick it for a
                    // resend; this callback does not write to the database.
                    imMessage.setSendState(-1);
                    mIMView.notifyItemChange(position);
                }

                @Override
                public void successDo(String result, int httpCode) {
                }

                @Override
                public void successDo(String result, int httpCode, Stanza stanza) {
                    imMessage.setSendState(1);
                    // The packet id is used only when the row has no id, which cannot happen here
                    // because a UUID was set above.
                    if (null != stanza && TextUtils.isEmpty(imMessage.getMessageID())) {
                        imMessage.setMessageID(stanza.getPacketID());
                    }
                    mImModelIml.daoUpdateMessage(mContext, imMessage);
                    mIMView.notifyItemChange(position);
                }
            });
        } else {
            mIolManager.sendTextMessage("", content, messageID, new ApiClientListener() {
                @Override
                public void errorDo() {
                }

                @Override
                public void successDo(String result, int httpCode) {
                }

                @Override
                public void successDo(String result, int httpCode, Stanza stanza) {
                    imMessage.setSendState(1);
                    if (null != stanza && TextUtils.isEmpty(imMessage.getMessageID())) {
                        imMessage.setMessageID(stanza.getPacketID());
                    }
                    mIMView.notifyItemChange(position);
                }
            });
            // Removing before posting makes the tip a debounce: after several quick non-IM sends
            // it fires only 3 s after the last one.
            mHandler.removeCallbacks(mFristContentSystemMessageRunnable);
            mHandler.postDelayed(mFristContentSystemMessageRunnable, 3000);
        }
    }

    /**
     * Resends an existing row at its list position under its stored id. It first recomputes the
     * chat id against the current target and saves the row; both branches build the same chat id,
     * and the empty branch only fills mSendToAccount first.
     */
    public void sendTextMessage(final int position, final IMMessage imMessage) {
        if (TextUtils.isEmpty(mSendToAccount)) {
            mSendToAccount = IolManager.getTranslatorId();
            LogUtils.e(mSendToAccount);
            imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
        } else {
            imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
        }
        mImModelIml.daoUpdateMessage(mContext, imMessage);
        LogUtils.e(imMessage.toString());
        mIolManager.reSendTextMessage(mSendToAccount, imMessage.getTextContent(), imMessage.getMessageID(), new ApiClientListener() {
            @Override
            public void errorDo() {
                imMessage.setSendState(-1);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void successDo(String result, int httpCode) {
            }

            @Override
            public void successDo(String result, int httpCode, Stanza stanza) {
                imMessage.setSendState(1);
                if (null != stanza && TextUtils.isEmpty(imMessage.getMessageID())) {
                    imMessage.setMessageID(stanza.getPacketID());
                }
                mImModelIml.daoUpdateMessage(mContext, imMessage);
                mIMView.notifyItemChange(position);
            }
        });
    }

    /**
     * Picture counterpart of sendTextMessage: type 11, the local path kept, and the server url
     * left empty until the send succeeds. For a non-IM send the target is an empty string and the
     * first-content tip is rescheduled before the upload starts.
     */
    public void sendPictureMessage(String localPath, boolean isSendIM) {
        if (TextUtils.isEmpty(mSendToAccount)) {
            mSendToAccount = IolManager.getTranslatorId();
        }
        final String messageID = UUID.randomUUID().toString();
        final IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(11);
        imMessage.setImageLocalUrl(localPath);
        imMessage.setImageSercviceUrl("");
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setMyUserId(mTeApplication.getUserInfoBean().getUserId());
        if (isSendIM) {
            imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
            imMessage.setSendState(0);
        } else {
            imMessage.setSendState(1);
        }
        mImModelIml.daoAddMessage(mContext, imMessage);
        // Progress starts at 0. The progress callback moves it and redraws the row, and success
        // sets it to 100.
        imMessage.setImageSendPercent(0);
        final int position = mIMView.addMessageItem(imMessage);
        final String sendToAccount;
        if (isSendIM) {
            sendToAccount = mSendToAccount;
        } else {
            sendToAccount = "";
            mHandler.removeCallbacks(mFristContentSystemMessageRunnable);
            mHandler.postDelayed(mFristContentSystemMessageRunnable, 3000);
        }
        mIolManager.sendImageMessage(sendToAccount, localPath, messageID, new ApiProgressListener() {
            @Override
            public void errorDo() {
                imMessage.setSendState(-1);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void successDo(String result, int httpCode, Stanza stanza) {
                imMessage.setImageSendPercent(100);
                imMessage.setSendState(1);
                // The stanza is cast to a Smack Message so that its body can be read; on success
                // the body is taken as the server image url.
                org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) stanza;
                if (null != stanza && TextUtils.isEmpty(imMessage.getMessageID())) {
                    imMessage.setMessageID(message.getPacketID());
                }
                if (null != stanza && !TextUtils.isEmpty(message.getBody())) {
                    imMessage.setImageSercviceUrl(message.getBody());
                }
                mImModelIml.daoUpdateMessage(mContext, imMessage);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void progress(int progress) {
                imMessage.setImageSendPercent(progress);
                mIMView.notifyItemChange(position);
                LogUtils.i("发送图片progress**" + progress);
            }
        });
    }

    /**
     * Resends a picture row from its local path under its stored id after refreshing its chat id.
     * Progress, success and failure update the same row at position.
     */
    public void sendPictureMessage(final int position, final IMMessage message) {
        if (TextUtils.isEmpty(mSendToAccount)) {
            mSendToAccount = IolManager.getTranslatorId();
            message.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
        } else {
            message.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
        }
        mImModelIml.daoUpdateMessage(mContext, message);
        mIolManager.reSendImageMessage(mSendToAccount, message.getImageLocalUrl(), message.getMessageID(), new ApiProgressListener() {
            @Override
            public void errorDo() {
                message.setSendState(-1);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void successDo(String result, int httpCode, Stanza stanza) {
                message.setSendState(1);
                message.setImageSendPercent(100);
                org.jivesoftware.smack.packet.Message imMessage = (org.jivesoftware.smack.packet.Message) stanza;
                if (null != stanza && TextUtils.isEmpty(message.getMessageID())) {
                    message.setMessageID(imMessage.getPacketID());
                }
                if (null != stanza && !TextUtils.isEmpty(imMessage.getBody())) {
                    message.setImageSercviceUrl(imMessage.getBody());
                }
                mImModelIml.daoUpdateMessage(mContext, message);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void progress(int progress) {

                message.setImageSendPercent(progress);
                mIMView.notifyItemChange(position);
            }

        });
    }

    /**
     * Does the same as the two-argument sendPictureMessage: refreshes the chat id, then re-uploads
     * through reSendImageMessage with progress updates for the row.
     */
    public void reSendPictureMessage(final int position, final IMMessage message) {
        if (TextUtils.isEmpty(mSendToAccount)) {
            mSendToAccount = IolManager.getTranslatorId();
            message.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
        } else {
            message.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
        }
        mImModelIml.daoUpdateMessage(mContext, message);
        mIolManager.reSendImageMessage(mSendToAccount, message.getImageLocalUrl(), message.getMessageID(), new ApiProgressListener() {
            @Override
            public void errorDo() {
                message.setSendState(-1);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void successDo(String result, int httpCode, Stanza stanza) {
                message.setSendState(1);
                message.setImageSendPercent(100);
                org.jivesoftware.smack.packet.Message imMessage = (org.jivesoftware.smack.packet.Message) stanza;
                if (null != stanza && TextUtils.isEmpty(message.getMessageID())) {
                    message.setMessageID(imMessage.getPacketID());
                }
                if (null != stanza && !TextUtils.isEmpty(imMessage.getBody())) {
                    message.setImageSercviceUrl(imMessage.getBody());
                }
                mImModelIml.daoUpdateMessage(mContext, message);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void progress(int progress) {

                message.setImageSendPercent(progress);
                mIMView.notifyItemChange(position);
            }

        });
    }

    /**
     * A zero length is raised to 1, so a voice row never shows 0. The length is stored on the row
     * and sent to the library as a string.
     */
    public void senVoiceMessage(String localPath, long voiceTime, boolean isSendIM) {
        if (voiceTime == 0) {
            voiceTime = 1;
        }
        if (TextUtils.isEmpty(mSendToAccount)) {
            mSendToAccount = IolManager.getTranslatorId();
        }
        final String messageID = UUID.randomUUID().toString();
        final IMMessage imMessage = new IMMessage();
        imMessage.setMessageID(messageID);
        imMessage.setMsgDirict(1);
        imMessage.setMessageType(12);
        imMessage.setVoiceLocalUrl(localPath);
        imMessage.setVoiceSercviceUrl("");
        imMessage.setVoiceMessageTime(voiceTime + "");
        imMessage.setCreatTime(System.currentTimeMillis());
        imMessage.setMyUserId(mTeApplication.getUserInfoBean().getUserId());
        if (isSendIM) {
            imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
            imMessage.setSendState(0);
        } else {
            imMessage.setSendState(1);
        }
        mImModelIml.daoAddMessage(mContext, imMessage);

        final int position = mIMView.addMessageItem(imMessage);
        final String sendToAccount;
        if (isSendIM) {
            sendToAccount = mSendToAccount;
        } else {
            sendToAccount = "";
            mHandler.removeCallbacks(mFristContentSystemMessageRunnable);
            mHandler.postDelayed(mFristContentSystemMessageRunnable, 3000);
        }
        mIolManager.sendVoiceMessage(sendToAccount, localPath, voiceTime + "", messageID, new ApiProgressListener() {
            @Override
            public void errorDo() {
                imMessage.setSendState(-1);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void successDo(String result, int httpCode, Stanza stanza) {
                imMessage.setSendState(1);
                org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) stanza;
                if (null != stanza && TextUtils.isEmpty(imMessage.getMessageID())) {
                    imMessage.setMessageID(message.getPacketID());
                }
                if (null != stanza && !TextUtils.isEmpty(message.getBody())) {
                    // The body may have a prefix ending in a colon; the text after the first colon
                    // is parsed as JSON, so a body like v:{"voiceUrl":"u"} gives the url "u". The
                    // row is saved and redrawn only when parsing succeeds.
                    String voiceAction = message.getBody();
                    if (voiceAction.contains(":")) {
                        voiceAction = voiceAction.substring(voiceAction.indexOf(":") + 1);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(voiceAction);
                        String voiceUrl = jsonObject.getString("voiceUrl");
                        imMessage.setVoiceSercviceUrl(voiceUrl);
                        mImModelIml.daoUpdateMessage(mContext, imMessage);
                        mIMView.notifyItemChange(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Voice uploads report no progress to the view.
            public void progress(int progress) {
            }
        });
    }

    /**
     * Resends a voice row with its stored path, length and id after refreshing its chat id. It
     * uses the same sendVoiceMessage call as a first send and the same body parsing on success.
     */
    public void senVoiceMessage(final int position, final IMMessage imMessage) {
        if (TextUtils.isEmpty(mSendToAccount)) {
            mSendToAccount = IolManager.getTranslatorId();
            imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
        } else {
            imMessage.setChatId(Md5Util.MD5(mTeApplication.getUserInfoBean().getUserId() + mSendToAccount));
        }
        mImModelIml.daoUpdateMessage(mContext, imMessage);
        mIolManager.sendVoiceMessage(mSendToAccount, imMessage.getVoiceLocalUrl(), imMessage.getVoiceMessageTime() + "", imMessage.getMessageID(), new ApiProgressListener() {
            @Override
            public void errorDo() {
                imMessage.setSendState(-1);
                mIMView.notifyItemChange(position);
            }

            @Override
            public void successDo(String result, int httpCode, Stanza stanza) {
                imMessage.setSendState(1);
                org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) stanza;
                if (null != stanza && TextUtils.isEmpty(imMessage.getMessageID())) {
                    imMessage.setMessageID(message.getPacketID());
                }
                if (null != stanza && !TextUtils.isEmpty(message.getBody())) {
                    String voiceAction = message.getBody();
                    if (voiceAction.contains(":")) {
                        voiceAction = voiceAction.substring(voiceAction.indexOf(":") + 1);
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(voiceAction);
                        String voiceUrl = jsonObject.getString("voiceUrl");
                        imMessage.setVoiceSercviceUrl(voiceUrl);

                        mImModelIml.daoUpdateMessage(mContext, imMessage);
                        mIMView.notifyItemChange(position);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            public void progress(int progress) {
            }
        });
    }


    /**
     * First calls the BLE model's sendPersonTransEnd. Then PASSIVE_HANGUPTYPE goes to
     * passiveHangUpTelephone and every other type goes to hangUpTelephone. NORMAL_CANCLE_ORDER and
     * NORMAL_HANGUPTYPE show a loading dialog first, which the outcome handlers for those types
     * dismiss.
     */
    public void analysisHangupTelephoneType(final HangUpType hangUpType) {
        BLeModel.getInstance().sendPersonTransEnd();
        switch (hangUpType) {
            case NORMAL_CANCLE_ORDER:
                mIMView.creadLoading();
                hangUpTelephone(hangUpType);
                break;
            case OVERTIME_CANCLE_ORDER:
                hangUpTelephone(hangUpType);
                break;
            case ORDER_EXCEPTION:
                hangUpTelephone(hangUpType);
                break;

            case NORMAL_HANGUPTYPE:
                mIMView.creadLoading();
                hangUpTelephone(hangUpType);
                break;
            case PASSIVE_HANGUPTYPE:
                passiveHangUpTelephone();
                break;
            case ABNORMAL_HANGUPTYPE:
                hangUpTelephone(hangUpType);
                break;
            case OTHER_ABNORMAL_HANGUPTYPE:
                hangUpTelephone(hangUpType);
                break;
        }
    }

    /**
     * Hangs up the flow in the library, preferring mReturnData's flow id over the library's
     * current one, and then reports the hang-up to the backend. A library error goes straight to
     * hangUp_error_dialogue; the backend outcome is handled by MYFlexObserver for the same type.
     */
    private void hangUpTelephone(final HangUpType hangUpType) {
        String flowID;
        if (null != mReturnData) {
            if (!TextUtils.isEmpty(mReturnData.getFlowId())) {
                flowID = mReturnData.getFlowId();
            } else {
                flowID = IolManager.getFlowId();
            }
        } else {
            flowID = IolManager.getFlowId();
        }
        LogUtils.e("ImPresenter", "hangUpCall之前");
        mIolManager.hangUpCall(flowID, new IolHangupCallListener() {
            @Override
            public void errorDo() {
                LogUtils.e("ImPresenter", "*************errorDo");
                hangUp_error_dialogue(hangUpType);
            }

            @Override
            public void successDo(HangCallEntity hangCallEntity, int httpCode) {
                LogUtils.e("ImPresenter", "toJson之前");
                LogUtils.e("ImPresenter", mGson.toJson(hangCallEntity) + "*************hangUpCall");
                HangCallEntity.HangCallInfo data = hangCallEntity.getData();
                mImModelIml.teServiceHangeup(mContext, data, new MYFlexObserver<StopCallBean>(hangUpType));
            }
        });
    }

    /**
     * Hang-up started by the other side. It needs mReturnData to be set, because its flowId is
     * read directly. A library or backend failure dismisses loading and closes the screen; success
     * opens the end screen with the backend's StopCallBean.
     */
    private void passiveHangUpTelephone() {
        mIMView.creadLoading();
        mIolManager.hangUpCallByTr(mReturnData.flowId, new IolHangupCallListener() {
            @Override
            public void errorDo() {
                mIMView.dismissLoading();
                mIMView.finishActivity();
            }

            @Override
            public void successDo(HangCallEntity hangCallEntity, int httpCode) {
                HangCallEntity.HangCallInfo data = hangCallEntity.getData();
                mImModelIml.teServiceHangeup(mContext, data, new HttpResponseSubscriber<StopCallBean>() {

                    @Override
                    public void onFailed(BaseResponse baseResponse) {
                        super.onFailed(baseResponse);
                        mIMView.dismissLoading();
                        mIMView.finishActivity();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        mIMView.dismissLoading();
                        mIMView.finishActivity();
                    }

                    @Override
                    public void onSuccess(StopCallBean stopCallBean) {
                        LogUtils.i("ImPresenter", "passiveHangUpTelephone");
                        mIMView.dismissLoading();
                        mIMView.gotoServiceEndUi(stopCallBean);
                    }
                });
            }
        });
    }

    /**
     * Maps the backend hang-up outcome to the screen by type. On failure or error, the two normal
     * types dismiss loading and close, ABNORMAL_HANGUPTYPE closes and flags the exception hang-up
     * message, and OTHER_ABNORMAL_HANGUPTYPE closes. On success, NORMAL_HANGUPTYPE and
     * ABNORMAL_HANGUPTYPE open the end screen. OVERTIME_CANCLE_ORDER and ORDER_EXCEPTION do
     * nothing in any case.
     */
    private class MYFlexObserver<T> extends HttpResponseSubscriber<StopCallBean> {
        private HangUpType mHangUpType;

        public MYFlexObserver(HangUpType hangUpType) {
            mHangUpType = hangUpType;
        }

        @Override
        public void onFailed(BaseResponse baseResponse) {
            super.onFailed(baseResponse);
            switch (mHangUpType) {
                case NORMAL_CANCLE_ORDER:
                    mIMView.dismissLoading();
                    mIMView.finishActivity();
                    break;
                case NORMAL_HANGUPTYPE:
                    mIMView.dismissLoading();
                    mIMView.finishActivity();
                    break;
                case ABNORMAL_HANGUPTYPE:
                    mIMView.finishActivity();
                    mIMView.setSendExceptionHangupMessage(true);
                    break;
                case OTHER_ABNORMAL_HANGUPTYPE:
                    mIMView.finishActivity();
                    break;
            }
        }

        @Override
        public void onError(String errorMsg) {
            super.onError(errorMsg);
            LogUtils.e(TAG, errorMsg);
            switch (mHangUpType) {
                case NORMAL_CANCLE_ORDER:
                    mIMView.dismissLoading();
                    mIMView.finishActivity();
                    break;
                case NORMAL_HANGUPTYPE:
                    mIMView.dismissLoading();
                    mIMView.finishActivity();
                    break;
                case ABNORMAL_HANGUPTYPE:
                    mIMView.finishActivity();
                    mIMView.setSendExceptionHangupMessage(true);
                    break;
                case OTHER_ABNORMAL_HANGUPTYPE:
                    mIMView.finishActivity();
                    break;
            }
        }

        @Override
        public void onSuccess(StopCallBean stopCallBean) {
            switch (mHangUpType) {
                case NORMAL_CANCLE_ORDER:
                    mIMView.dismissLoading();
                    mIMView.finishActivity();
                    break;
                case NORMAL_HANGUPTYPE:
                    LogUtils.i(TAG, "NORMAL_HANGUPTYPE");
                    mIMView.dismissLoading();
                    mIMView.gotoServiceEndUi(stopCallBean);
                    break;
                case ABNORMAL_HANGUPTYPE:
                    LogUtils.i(TAG, "ABNORMAL_HANGUPTYPE");
                    mIMView.gotoServiceEndUi(stopCallBean);
                    break;
                case OTHER_ABNORMAL_HANGUPTYPE:
                    mIMView.finishActivity();
                    break;
            }
        }
    }


    /**
     * Same per-type table as MYFlexObserver's failure branch, used when the library hang-up itself
     * fails, so the screen is closed even though the backend was never told.
     */
    public void hangUp_error_dialogue(HangUpType hangUpType) {
        switch (hangUpType) {
            case NORMAL_CANCLE_ORDER:
                mIMView.dismissLoading();
                mIMView.finishActivity();
                break;
            case NORMAL_HANGUPTYPE:
                mIMView.dismissLoading();
                mIMView.finishActivity();
                break;
            case ABNORMAL_HANGUPTYPE:
                mIMView.finishActivity();
                mIMView.setSendExceptionHangupMessage(true);
                break;
            case OTHER_ABNORMAL_HANGUPTYPE:
                mIMView.finishActivity();
                break;
        }
    }

    /**
     * Registers the accepted call with the backend. The translator is the view's id for SPECIFIES
     * calls and otherwise mSendToAccount, filled from the library if empty; a non-empty call
     * locale is sent to that translator as a system message one second later. On failure or error
     * the method calls itself again, up to 3 retries (4 requests in all), then resets the counter
     * and stops. On a successful reply it stores the call id and starts the package and balance
     * polls; an unsuccessful reply forces an abnormal hang-up.
     */
    private void startCall() {
        CallType callType = mIMView.getCallType();
        final String translatorId;
        if (callType == CallType.SPECIFIES) {
            translatorId = mIMView.getTranslatorId();
        } else {
            if (TextUtils.isEmpty(mSendToAccount)) {
                mSendToAccount = IolManager.getTranslatorId();
            }
            translatorId = mSendToAccount;
        }
        if (!TextUtils.isEmpty(translatorId) && !TextUtils.isEmpty(mIMView.getCallLocal())) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendSystemMessage(translatorId, mIMView.getCallLocal());
                }
            }, 1000);
        }

        MediaChangeUtils.LogAudioManagerStuart("startCall1");
        String orderType = "";

        // Maps the order type to the backend's string. Other order types send an empty string, and
        // so does linkType for call types other than the two listed.
        switch (mIMView.getOrderType()) {
            case Text:
                orderType = "TEXT";
                break;
            case Picture:
                orderType = "IMAGE";
                break;
            case Voice:
                orderType = "VOICE";
                break;
        }
        String linkType = "";
        switch (callType) {
            case All_Translator_Match_P10F:
                linkType = "RANDOM";
                break;
            case SPECIFIES:
                linkType = "DIRECT";
                break;
        }
        // mReturnData must be set here, since its flowId is read without a check; TRANSLATOR_INFO
        // only reaches this after a call has been placed.
        mImModelIml.startCall(mContext, mReturnData.flowId, translatorId, mIMView.getSrcLanId(), mIMView.getTarLanId(), mIMView.getOrderType(),
                orderType, linkType, mIMView.getCallSource(), new HttpResponseSubscriber<CallBillingBean>() {

                    @Override
                    public void onFailed(BaseResponse baseResponse) {
                        super.onFailed(baseResponse);
                        if (mServiceAttemptTime < 3) {
                            mServiceAttemptTime++;
                            startCall();
                        } else {
                            mServiceAttemptTime = 0;
                        }
                    }

                    @Override
                    public void onError(String errorMsg) {
                        super.onError(errorMsg);
                        if (mServiceAttemptTime < 3) {
                            mServiceAttemptTime++;
                            startCall();
                        } else {
                            mServiceAttemptTime = 0;
                        }
                    }

                    @Override
                    public void onSuccess(CallBillingBean callBillingBean) {
                        MediaChangeUtils.stopSco();
                        mServiceAttemptTime = 0;
                        // Only a successful billing reply starts the two polls; otherwise the call
                        // is hung up as abnormal, which also reports the hang-up to the backend.
                        if (callBillingBean.isSuccess()) {
                            mCallId = callBillingBean.getCallId();
                            checkPakcage();
                            statisticalBalance();
                        } else {
                            analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
                        }
                    }
                });
    }

    /**
     * Places the order again with isRepeat set to true, reading the current call settings from the
     * view, and then schedules itself once more through reCallTranslator.
     */
    private Runnable mRecallRunnable = new Runnable() {
        @Override
        public void run() {
            reCallTranslator(mIMView.getCallType(), mIMView.getOrderType(), mIMView.getSrcLanId(), mIMView.getTarLanId(), mIMView.getTranslatorId(), true);
            reCallTranslator();
        }
    };
    /**
     * Shows the first-content tip 3 s after the last non-IM send, unless TRANSLATOR_INFO or
     * cancelTimerTask has removed it first.
     */
    private Runnable mFristContentSystemMessageRunnable = new Runnable() {
        @Override
        public void run() {
            addSystemMessage(mContext.getString(R.string.im_frist_content_3s_system_message));
        }
    };

    /**
     * Every 10 s asks the backend for the remaining package, which the balance runnable treats as
     * minutes. A negative value forces an abnormal hang-up. A value that differs from the stored
     * total_call_time replaces it and hides the buy-package prompt if it was shown. The runnable
     * reposts itself whatever the reply, so only cancelTimerTask stops it.
     */
    private Runnable checkPakcageRunnable = new Runnable() {
        @Override
        public void run() {
            mImModelIml.checkPackge(mContext, mIMView.getOrderType(), mCallId, new HttpResponseSubscriber<Integer>() {
                @Override
                public void onFailed(BaseResponse baseResponse) {
                    super.onFailed(baseResponse);
                }

                @Override
                public void onSuccess(Integer integer) {
                    if (integer >= 0) {
                        int time = PreferenceHelper.readInt(OneApplication.mApplication, "sp_app_config", "total_call_time");
                        if (integer != time) {
                            if (mShowGoBuyPackage) {
                                mIMView.showGoBuyPackage(false);
                            }
                            PreferenceHelper.write(mContext, "sp_app_config", "total_call_time", integer.intValue());
                        }
                    } else {
                        analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
                    }
                }
            });
            mHandler.postDelayed(this, 10000);
        }
    };

    /**
     * Set while the buy-package prompt is shown; cleared by the balance runnable once more than 60
     * s remain and read by the package check before hiding the prompt.
     */
    private boolean mShowGoBuyPackage = false;
    /**
     * Runs every second. Remaining seconds are the stored minutes times 60 minus the seconds
     * online. For example, 5 minutes with 250 s online leaves 50 s, so the prompt is shown once.
     * At 0 or below the call is hung up as abnormal. Once more than 60 s remain again, for example
     * after a top-up, the flag is cleared so the prompt can show again.
     */
    private Runnable statisticalBalanceRunnable = new Runnable() {
        @Override
        public void run() {
            int totalCallTime = PreferenceHelper.readInt(OneApplication.mApplication, "sp_app_config", "total_call_time") * 60;
            // The int cast applies to the millisecond difference before the division, so that
            // difference has to fit in an int, which is about 24.8 days.
            int onLineTime = (int) (SystemClock.elapsedRealtime() - mImBuildTime) / 1000;
            int remainingTime = totalCallTime - onLineTime;
            if (remainingTime > 60) {
                mShowGoBuyPackage = false;
            }
            if (remainingTime <= 0) {
                analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
            } else if (!mShowGoBuyPackage && remainingTime <= 60) {
                mShowGoBuyPackage = true;
                mIMView.showGoBuyPackage(true);
            }
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * The first package check runs 1 s after the call is registered; after that
     * checkPakcageRunnable reposts itself every 10 s.
     */
    private void checkPakcage() {
        mHandler.postDelayed(checkPakcageRunnable, 1000);
    }

    /**
     * The first balance tick runs 1 s after the call is registered; after that it repeats every
     * second.
     */
    private void statisticalBalance() {
        mHandler.postDelayed(statisticalBalanceRunnable, 1000);
    }

    /**
     * Queries the same package endpoint once and only logs the returned value.
     */
    private void getUserTimeRemaining() {

        mImModelIml.checkPackge(mContext, mIMView.getOrderType(), mCallId, new HttpResponseSubscriber<Integer>() {
            @Override
            public void onFailed(BaseResponse baseResponse) {
                super.onFailed(baseResponse);
            }

            @Override
            public void onSuccess(Integer integer) {
                LogUtils.i("im", "剩余额度==" + integer);
            }
        });
    }

    /**
     * After 60 s the timer delivers on the main thread and forces an abnormal hang-up, unless
     * stop60S disposed it first. Each call overwrites the stored Disposable, so stop60S can only
     * cancel the latest timer.
     */
    public void start60S() {
        stopCountDownsubscribe = Observable.timer(promptingTime, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        analysisHangupTelephoneType(HangUpType.ABNORMAL_HANGUPTYPE);
                    }
                });
    }

    public void stop60S() {
        if (stopCountDownsubscribe != null && !stopCountDownsubscribe.isDisposed()) {
            stopCountDownsubscribe.dispose();
        }
    }

    /**
     * Local-only row of type 0, handed to the view's system-message list; it is never saved or
     * sent, and judgeHasMessage does not count it.
     */
    public void addSystemMessage(String content) {
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageType(0);
        imMessage.setTextContent(content);
        mIMView.addSystemMessage(imMessage);
    }

    /**
     * Same as addSystemMessage but with type 13, which judgeHasMessage also does not count.
     */
    public void addGuideMessage(String content) {
        IMMessage imMessage = new IMMessage();
        imMessage.setMessageType(13);
        imMessage.setTextContent(content);
        mIMView.addSystemMessage(imMessage);
    }

    /**
     * Registers an empty AV listener, a null typing listener, and empty incoming-message and tip
     * callbacks through the same library calls that initIOLIM uses; only the acceptance callback
     * still logs. It does nothing when initIOLIM never ran.
     */
    public void cancleListener() {
        if (mIolManager != null) {
            mIolManager.addAVConnectionListener(new AVConnectionListener() {
                @Override
                public void onAudioQuality(int uid, int quality, short delay, short lost) {
                }

                @Override
                public void onConnectionLost() {
                }

                @Override
                public void onError(int err) {
                }

                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                }

                @Override
                public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
                }

                @Override
                public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                }

                @Override
                public void onWarning(int warn) {
                }
            });
            ConnectionManager.getInstance().addInputingListener(null);
            mIolManager.setIncomingCallListner(new IolInComingMessageLister() {
                @Override
                public void onEvent(com.te.iol8.telibrary.data.greendao.IMMessage message) {
                }
            }, new TipsMessageInterface() {
                @Override
                public void transaltorAcceptedOrder(TranslatorInfoBean translatorInfoBean) {
                    LogUtils.e(translatorInfoBean.toString() + "cancleListener*********transaltorAcceptedOrder");
                }

                @Override
                public void Iam30sTimeOut() {
                }

                @Override
                public void IkillTheApp() {
                }

                @Override
                public void baiduPreCharge(String chargeId, String chargeInfo) {
                }

                @Override
                public void builldCallLineError() {
                }

                @Override
                public void collectTransOnLine(org.jivesoftware.smack.packet.Message msg) {
                }

                @Override
                public void finishabNormalCall(ImEnum.FinshType type) {
                }

                @Override
                public void hangupCallByEX() {
                }

                @Override
                public void iHungUpTheCall() {
                }

                @Override
                public void microOrderMsg(MicroOrderMsg msg) {
                }

                @Override
                public void timeoutStartCancel() {
                }

                @Override
                public void transerIsCallingTheUser(org.jivesoftware.smack.packet.Message message) {
                }

                @Override
                public void transnerInfoJsonStr(org.jivesoftware.smack.packet.Message message) {
                }
            });
        }
    }

    /**
     * Forwards RTC events to mHandler. Of these, only the network-quality message changes the
     * view; the AUDIO_BUILD_SUCCESS case is empty and IM_HANGUP has no case.
     */
    private AVConnectionListener mAVConnectionListener = new AVConnectionListener() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            LogUtils.d("onJoinChannelSuccess");
        }

        @Override
        public void onWarning(int warn) {
        }

        @Override
        public void onError(int err) {
        }

        @Override
        public void onUserOffline(int uid, int reason) {

        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            LogUtils.d("onAudioQuality");
        }

        @Override
        public void onConnectionLost() {
        }

        @Override
        public void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats) {
            mHandler.sendEmptyMessage(IM_HANGUP);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            // txQuality goes in arg1 and rxQuality in arg2; the handler shows only arg1.
            mHandler.obtainMessage(NET_WORK_QUALITY, txQuality, rxQuality).sendToTarget();
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            mHandler.sendEmptyMessage(AUDIO_BUILD_SUCCESS);
        }
    };

    /**
     * Relays the translator's typing and paused states to the view; the pause callback also passes
     * the current translator bean.
     */
    private IolInputingListener mIolInputingListener = new IolInputingListener() {

        @Override
        public void inputComposing() {
            mIMView.onMessageInput();

        }

        @Override
        public void inputPause() {
            mIMView.onMessagePauseInput(mTranslatorInfoBean);

        }
    };


    /**
     * Shared by every call request; only a failed accept reaches the view, as the call-error
     * prompt.
     */
    private IolAcceptTeleListener mIolAcceptTeleListener = new IolAcceptTeleListener() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(int errorCode) {
            LogUtils.i("onFailed***" + errorCode);
            mIMView.showCallTranslatorError();
        }

        @Override
        public void onException(Throwable error) {
        }


    };

    /**
     * Returns early when the collect message flag is set or the translator is already known to be
     * collected. Otherwise it asks the backend about mSendToAccount: a reply of 0 shows the
     * collect control and stores false, and any other value hides it and stores true.
     */
    public void checkCollectedTranslator(final boolean isClickCollected) {
        if (mIsShowCollecetMessage) {
            return;
        }
        if (mIsCollectedTranslator) {
            return;
        }
        mImModelIml.requestHasCollectTransltor(mContext, mSendToAccount, new HttpResponseSubscriber<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (integer == 0) {
                    mIMView.showAndHideCollectTranslator(true);
                    ImPresenter.this.setCollectedTranslator(false);
                } else {
                    mIMView.showAndHideCollectTranslator(false);
                    ImPresenter.this.setCollectedTranslator(true);
                }

            }
        });
    }

    /**
     * Sends a collect request for the current translator on the current flow; mReturnData must be
     * set. Each success flips the local flag, shows the control only when not collected, and sends
     * the translator a collect tip. Failure and error only dismiss loading, and a failure also
     * shows the backend's message.
     */
    public void colleteTransaltor() {
        mIMView.creadLoading();
        mImModelIml.collectTranslator(mContext, mSendToAccount, mReturnData.flowId, new HttpResponseSubscriber<String>() {
            @Override
            public void onSuccess(String o) {
                if (mIsCollectedTranslator) {
                    mIsCollectedTranslator = false;
                } else {
                    mIsCollectedTranslator = true;
                }
                mIMView.showAndHideCollectTranslator(!mIsCollectedTranslator);
                sendSystemMessage(mSendToAccount, mContext.getString(R.string.im_send_collect_translator_message));
                mIMView.dismissLoading();
            }

            @Override
            public void onError(String errorMsg) {
                super.onError(errorMsg);
                mIMView.dismissLoading();
            }

            @Override
            public void onFailed(BaseResponse baseResponse) {
                super.onFailed(baseResponse);
                mIMView.dismissLoading();
                ToastUtil.showMessage("" + baseResponse.msg);
            }
        });
    }

    /**
     * Returns true when datas has at least one row that is not in mMessageList and is neither a
     * system row (type 0) nor a guide row (type 13). contains uses IMMessage.equals. An empty
     * datas gives false.
     */
    public boolean judgeHasMessage(ArrayList<IMMessage> datas, ArrayList<IMMessage> mMessageList) {
        boolean isHasMessage = false;
        int messageCount = 0;
        for (IMMessage imMessage : datas) {
            if (!mMessageList.contains(imMessage) && imMessage.getMessageType() != 0 && imMessage.getMessageType() != 13) {
                messageCount = messageCount + 1;
            }
        }
        if (messageCount > 0) {
            isHasMessage = true;
        }
        return isHasMessage;
    }

    public void checkCanCall() {
    }

    /**
     * Handles the reply to a call request. Only a first, non-repeat reply stores mReturnData,
     * starts the countdown and schedules the recall loop. A repeat reply only logs, because
     * mRecallRunnable already reschedules itself and a second loop would double the recalls. The
     * result-code branches only log and change nothing.
     */
    private class MyApiClientListener implements CallListener {
        private boolean isRepeat;

        public MyApiClientListener(boolean isRepeat) {
            this.isRepeat = isRepeat;
        }

        @Override
        public void successDo(CallEntity callEntity, int httpCode) {
            LogUtils.e(callEntity.toString());
            if (!isRepeat) {
                mReturnData = callEntity.getData();
                LogUtils.i("呼叫成功");
                if (CallTranslatorResult.NO_TRANSLATOR.equals(callEntity.getData().getCode())) {
                    LogUtils.d("没有译员");
                } else if (CallTranslatorResult.NONE_ONLINE.equals(callEntity.getData().getCode())) {
                    LogUtils.d("译员不在线");
                } else if (CallTranslatorResult.TR_BUSY.equals(callEntity.getData().getCode())) {
                    LogUtils.d("译员繁忙");
                } else {
                    LogUtils.d("没有译员");
                }
                mIMView.sartCountDown();
                reCallTranslator();
            }
        }

        @Override
        public void errorOffline() {
            LogUtils.i("errorOffline");
        }

        @Override
        public void errorDo() {
            // A failed call request shows the call-error prompt; an offline reply is only logged.
            mIMView.showCallTranslatorError();
        }
    }
}
