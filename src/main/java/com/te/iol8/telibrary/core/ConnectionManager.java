/*
 * Owns the one XMPP connection the library uses. connect resolves HOST off the main thread, builds
 * a Smack TCP connection that requires TLS and reconnects on its own, and opens it on a
 * ConnectAsyncTask; login then authenticates on a LoginAsyncTask, sets presence and arms a
 * 15-minute AlarmManager task. Outgoing text, image, voice, chat-state and tips messages all go
 * through sendPacket, which takes the stanza ID from the shared mUdID field, so senders set mUdID
 * just before calling it. Failed tips and chat-state sends are re-posted to the main-thread
 * handler 2 seconds later, and reconnect attempts are counted so that an active call can be ended
 * after 30 of them.
 */
package com.te.iol8.telibrary.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.te.iol8.telibrary.base.APIConfig;
import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.cons.UserState;
import com.te.iol8.telibrary.data.bean.LoginInfo;
import com.te.iol8.telibrary.data.bean.SensitiveWord;
import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;
import com.te.iol8.telibrary.data.greendao.IMMessage;
import com.te.iol8.telibrary.data.http.ApiClientHelper;
import com.te.iol8.telibrary.data.result.CheckSensitiveWordsResult;
import com.te.iol8.telibrary.interf.ApiClientListener;
import com.te.iol8.telibrary.interf.ApiProgressListener;
import com.te.iol8.telibrary.interf.ApiReConnectListener;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.interf.LoginCallBack;
import com.te.iol8.telibrary.interf.LoginListener;
import com.te.iol8.telibrary.interf.MessageCheckListener;
import com.te.iol8.telibrary.interf.OKFileCallBack;
import com.te.iol8.telibrary.interf.ReCallUserListener;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.TLog;
import com.te.iol8.telibrary.utils.UpdateFileUtil;
import com.te.iol8.telibrary.utils.UploadLogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.UUID;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.ReconnectionManager;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.sasl.provided.SASLPlainMechanism;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.jivesoftware.smackx.ping.PingFailedListener;
import org.jivesoftware.smackx.ping.PingManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

public class ConnectionManager {
    /**
     * Static connection settings read each time connect builds a configuration and each time a
     * recipient JID is formed. updateQiNiuToken overwrites Domain, HOST and PORT from a server
     * response, but an open connection keeps its old values until connect runs again.
     */
    public static int PORT = 7788;
    public static String Domain = "";
    public static String HOST = APIConfig.API_URL;
    /**
     * With the slash removed this is the resource part, used both in the connection configuration
     * and in the explicit login call.
     */
    public static String CORE = "/CORE";
    public static String RECEVIE = "recevie";
    public static String SENDTIPS = "sendTips";
    public String sdkVersion = "";
    /**
     * Set to true when repeated reconnect failures end the current call, in ConnectAsyncTask and
     * in reconnectingIn; nothing in this class resets it.
     */
    public boolean isNoNetWorkMsg = false;

    /**
     * Shared stanza ID that sendPacket reads. An empty value makes sendPacket use a random UUID
     * instead. It is not reset after a send, so a caller that does not set it, such as
     * sendMessage(String, String), sends with whatever value the previous sender left.
     */
    public String mUdID = "";

    public ArrayList<String> chatMessageIdList = new ArrayList<>();

    private boolean isLogin = false;
    /**
     * Limit and counter for failed connection attempts. The counter goes up in ConnectAsyncTask's
     * XMPPException path and in reconnectingIn, and is reset to 0 on a successful connect, a
     * successful reconnection, or when the limit fires.
     */
    int reConnectIMTltoalTime = 30;
    int reConnectIMTimes = 0;

    LoginAsyncTask loginAsyncTask;
    ConnectAsyncTask connectAsyncTask;
    /**
     * Eagerly created singleton. Creating it also creates the handler field, so the class must
     * first be loaded on a thread that has a Looper.
     */
    private static ConnectionManager sInstance = new ConnectionManager();
    /**
     * Kept so that connect and disConnect can switch off automatic reconnection for the previous
     * connection before it is replaced or closed.
     */
    ReconnectionManager reconnectionManager;

    private IolKickOutListener mKicOutListener;
    private IolInComingMessageLister mMessageAcceptListener;
    private ReCallUserListener mReCallUserListener;
    private IolInputingListener mIolInputingListener;
    private TipsMessageInterface mTipsMessageInterface;
    private XMPPTCPConnection mXmppConnection;
    private ConnectionConfiguration mConfiguration;
    /**
     * Remembered by startAlarmTask so that disableAlarmTask can cancel the same PendingIntent
     * later.
     */
    private AlarmManager aManager;
    private PendingIntent pendingIntent;
    /**
     * Handle of the pending host-name resolution in connect. While it is not disposed, further
     * connect calls return early instead of starting a second resolution.
     */
    private Disposable subscribe;

    /**
     * Created only after a successful connect in ConnectAsyncTask, and used by the handler's ping
     * branch.
     */
    PingManager pingManager;

    public XMPPConnection getmXmppConnection() {
        return mXmppConnection;
    }

    public static ConnectionManager getInstance() {
        return sInstance;
    }

    private ConnectionManager() {
    }

    /**
     * Connects only when no live connection exists. The listener is not called when a connection
     * is already up.
     */
    public void init(ApiClientListener clientListener) {
        //如果没连接服务器，就需要进行连接
        if (!isConnect()) {
            connect(clientListener);
        }
    }

    /**
     * Answers from Smack's authenticated flag once a connection object exists. The isLogin field
     * is returned only before the first connection object has been built.
     */
    public synchronized boolean isLogin() {
        if (null != mXmppConnection) {
            return mXmppConnection.isAuthenticated();
        }
        return isLogin;
    }

    public void setmApiReConnectListener(ApiReConnectListener mApiReConnectListener) {
        this.mApiReConnectListener = mApiReConnectListener;
    }

    /**
     * False both when no connection has been built yet and when the built one is not connected.
     */
    public synchronized boolean isConnect() {
        return null != mXmppConnection ? mXmppConnection.isConnected() : false;
    }

    /**
     * Tears down any existing connection and its automatic reconnection, then resolves HOST on an
     * io thread and builds and opens a new connection on the main thread. An empty HOST returns
     * without calling the listener. These teardown steps run before the in-flight check below, so
     * a call made while a resolution is pending still disconnects the current connection and then
     * returns.
     */
    public void connect(ApiClientListener apiClientListener) {
        if (TextUtils.isEmpty(HOST)) {
            return;
        }
        if (mXmppConnection != null) {
            TLog.log("mXmppConnection exist!!!");
            mXmppConnection.disconnect();
        }

        if (reconnectionManager != null) {
            TLog.log("reconnectionManager exist!!!");
            reconnectionManager.disableAutomaticReconnection();
        }

        // Registers the PLAIN SASL mechanism with Smack's global registry on every call, before
        // the configuration below selects it through the username and password.
        SASLAuthentication.registerSASLMechanism(new SASLPlainMechanism());
        TLog.log("host ========= " + HOST);
        UploadLogUtils.writeLog("xmpp设置配置信息" + " domain：" + Domain.replace("@", "") + " host: " + HOST + " port: " + PORT);

        //防止多次访问
        if (subscribe != null && !subscribe.isDisposed()) {
            return;
        }
        //创建被观察者 -> 形参类型为发送事件的类型
        subscribe = Observable
                .create(new ObservableOnSubscribe<InetAddress>() {
                    @Override
                    public void subscribe(ObservableEmitter<InetAddress> emitter) throws Exception {
                        //对域名进行解析
                        try {
                            // Resolution runs on Schedulers.io() because DNS lookups block and
                            // Android does not allow network work on the main thread. An unknown
                            // host is passed on to the error consumer, which reports errorDo.
                            emitter.onNext(InetAddress.getByName(HOST));
                            emitter.onComplete();
                        } catch (UnknownHostException e) {
                            UploadLogUtils.writeLog("xmpp设置配置信息出错 UnknownHostException" + e.getMessage());
                            TLog.error("" + e.toString());
                            e.printStackTrace();
                            emitter.onError(e);
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<InetAddress>() {
                               @Override
                               public void accept(InetAddress inetAddress) throws Exception {
                                   try {
                                       // Configuration: the domain without '@', a 5000 ms connect
                                       // timeout, the address just resolved so Smack does no
                                       // lookup of its own, PORT, the CORE resource, the user ID
                                       // as both username and password, TLS required, and
                                       // compression off.
                                       XMPPTCPConnectionConfiguration build = XMPPTCPConnectionConfiguration.builder().setXmppDomain(Domain.replace("@", "")).setConnectTimeout(5000).setHostAddress(inetAddress).setSendPresence(true).setCompressionEnabled(false).setPort(PORT).setResource(CORE.replace("/", "")).setCompressionEnabled(false).setUsernameAndPassword(IolManager.getInstance().getUserId(), IolManager.getInstance().getUserId()).setSecurityMode(ConnectionConfiguration.SecurityMode.required).setCompressionEnabled(false).build();
                                       // Replaces the field with a fresh connection object.
                                       // Listeners added earlier through addConnectionListener or
                                       // addPacketListener were attached to the old object, so
                                       // they must be added again after this point.
                                       mXmppConnection = new XMPPTCPConnection(build);

                                       reconnectionManager = ReconnectionManager.getInstanceFor(mXmppConnection);
                                       // The reconnection policy is random increasing delay, and a
                                       // fixed delay of 5 is also set. Automatic reconnection is
                                       // enabled only for this new connection.
                                       reconnectionManager.setReconnectionPolicy(ReconnectionManager.ReconnectionPolicy.RANDOM_INCREASING_DELAY);
                                       reconnectionManager.setFixedDelay(5);
                                       reconnectionManager.enableAutomaticReconnection();
                                       // Stream management is turned on before connect is called,
                                       // because Smack reads this setting while the stream is
                                       // negotiated.
                                       mXmppConnection.setUseStreamManagement(true);
                                       // Smack's connect call blocks, so it runs on an AsyncTask.
                                       // The listener is called from that task, not from here.
                                       connectAsyncTask = new ConnectAsyncTask(apiClientListener);
                                       connectAsyncTask.execute();
                                   } catch (XmppStringprepException e1) {
                                       UploadLogUtils.writeLog("xmpp设置配置信息出错 XmppStringprepException" + e1.getMessage());
                                       TLog.error("" + e1.toString());
                                       e1.printStackTrace();
                                       apiClientListener.errorDo();
                                   } catch (NullPointerException e1) {
                                       UploadLogUtils.writeLog("xmpp设置配置信息出错 NullPointerException" + e1.getMessage());
                                       TLog.error("" + e1.toString());
                                       e1.printStackTrace();
                                       apiClientListener.errorDo();
                                   } catch (Exception e1) {
                                       UploadLogUtils.writeLog("xmpp设置配置信息出错" + e1.getMessage());
                                       apiClientListener.errorDo();
                                   }
                                   // Disposes the finished resolution so that the guard in connect
                                   // lets the next call through. Any configuration exception above
                                   // has already reported errorDo.
                                   if (subscribe != null && !subscribe.isDisposed()) {
                                       subscribe.dispose();
                                   }
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable e) throws Exception {
                                   // Resolution failed: clears the guard in the same way and
                                   // reports the failure to the caller.
                                   if (subscribe != null && !subscribe.isDisposed()) {
                                       subscribe.dispose();
                                   }
                                   apiClientListener.errorDo();
                           }
                       }
                );
    }

    /**
     * Starts a new LoginAsyncTask on each call. The callback is invoked from that task's
     * background thread.
     */
    public void login(String account, String pwd, LoginCallBack iolCalllBack) {
        loginAsyncTask = new LoginAsyncTask(account, pwd, iolCalllBack);
        loginAsyncTask.execute();
    }

    /**
     * 重新注册IM监听
     */
    public void reLogin() {
        // Uses the stored user ID as both account and password, matching the credentials that
        // connect puts into the configuration. An empty ID does nothing.
        if (!TextUtils.isEmpty(IolManager.getInstance().getUserId())) {
            login(IolManager.getInstance().getUserId(), IolManager.getInstance().getUserId(), new LoginCallBack() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    TLog.log("重新注册IM监听");
                    if (IolManager.isCalling) {
                        ConnectionManager.getInstance().setPresence(UserState.BUSY);
                        TLog.log("重连后状态置为BUSY");
                    } else {
                        ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
                        TLog.log("重连后状态置为ON_LINE");
                    }
                }

                @Override
                public void onFailed(Throwable error) {
                    // Retries every 5 seconds only while the socket is still connected. If the
                    // connection is gone, recovery is left to reConnect or to Smack's automatic
                    // reconnection.
                    if (isConnect()) {
                        handler.postDelayed(() -> reLogin(), 5 * 1000);
                    }
                }
            });
        }
    }

    /**
     * Starts a fresh connect only when the session is not authenticated; once connected, reLogin
     * authenticates again and restores presence. A failed connect is ignored here.
     */
    public void reConnect() {
        if (!isLogin()) {
            connect(new ApiClientListener() {
                @Override
                public void successDo(String result, int code) {
                    reLogin();
                }

                @Override
                public void errorDo() {

                }

                @Override
                public void successDo(String result, int code, Stanza packet) {

                }
            });
        }
    }

    /**
     * Stores the kick-out listener and attaches connectionListener to the current connection.
     * Without a connection, only the listener field is stored.
     */
    public void addConnectionListener(IolKickOutListener kickoutListener) {
        mKicOutListener = kickoutListener;
        if (mXmppConnection != null) {
            mXmppConnection.addConnectionListener(connectionListener);
        }
    }

    public void addReCallUserListener(ReCallUserListener reCallUserListener) {
        mReCallUserListener = reCallUserListener;
    }

    public void addInputingListener(IolInputingListener iolInputingListener) {
        mIolInputingListener = iolInputingListener;
    }

    /**
     * The PacketFilter is built from the listener fields as they are at this moment, so
     * addReCallUserListener and addInputingListener must be called before this for their listeners
     * to reach it. packetListener itself only logs.
     */
    public void addPacketListener(TipsMessageInterface tipsMessageInterface, final IolInComingMessageLister messageAcceptListener) {
        mMessageAcceptListener = messageAcceptListener;
        mTipsMessageInterface = tipsMessageInterface;
        if (mXmppConnection != null) {
            mXmppConnection.addPacketListener(packetListener,
                    new PacketFilter(mReCallUserListener, IolManager.mIolKickOutListener, mMessageAcceptListener, mTipsMessageInterface, mIolInputingListener, handler));
        }
    }

    /**
     * Same registration without replacing mTipsMessageInterface, so the filter gets whatever tips
     * interface an earlier call stored.
     */
    public void addPacketListener(final IolInComingMessageLister messageAcceptListener) {
        mMessageAcceptListener = messageAcceptListener;
        if (mXmppConnection != null) {
            mXmppConnection.addPacketListener(packetListener, new PacketFilter(mReCallUserListener, IolManager.mIolKickOutListener, mMessageAcceptListener, mTipsMessageInterface, mIolInputingListener, handler));
        }
    }

    //-------------------发送消息部分------------------
    public void removePacketListener() {
        if (mXmppConnection != null) {
            mXmppConnection.removePacketListener(packetListener);
        }
    }

    /**
     * 单聊发送语音消息
     *
     * @param sendTo        语音文件发送给谁
     * @param filePath      文件路径
     * @param voiceSize     语音时长
     * @param apiClientListener
     */
    public void sendVoiceMessage(final String sendTo, final String filePath, final String voiceSize, final String udId, final ApiProgressListener apiClientListener) {
        //先上传语音
        final String key = UpdateFileUtil.productKey(filePath);
        if (!TextUtils.isEmpty(key)) {
            UpdateFileUtil.updateFile(filePath, key, new OKFileCallBack() {
                @Override
                public void success() {
                    TLog.log("上传成功");
                    JSONObject voiceJson = new JSONObject();
                    try {
                        // Builds the public file URL from the storage base URL plus the upload
                        // key. The base URL is the one updateQiNiuToken last stored.
                        voiceJson.put("voiceUrl", APIConfig.HTTPURL_QINIUSAVA + key);
                        voiceJson.put("voiceSize", voiceSize);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The body carries a text prefix before the JSON, for example
                    // CustomJsonStr:{"voiceUrl":"<base><key>","voiceSize":"5"}. voiceSize is
                    // whatever string the caller passed.
                    String json = "CustomJsonStr:" + voiceJson.toString();
                    ConnectionManager.getInstance().sendMessage(sendTo, json, udId, ImEnum.MessageType.Voice, new ApiClientListener() {
                        @Override
                        public void successDo(String message, int code) {
                        }

                        @Override
                        public void errorDo() {
                        }

                        @Override
                        public void successDo(String message, int code, Stanza stanza) {
                            if (null != apiClientListener) {
                                apiClientListener.successDo(message, code, stanza);
                            }
                        }
                    });
                }

                @Override
                public void progress(int percent) {
                    if (null != apiClientListener) {
                        apiClientListener.progress(percent);
                    }
                }

                @Override
                public void fail() {
                    if (null != apiClientListener) {
                        apiClientListener.errorDo();
                    }
                    TLog.log("upload voice failed try update token");
                    updateQiNiuToken();
                }
            });
        }
    }

    /**
     * Fetches fresh session data for IolManager.userID and copies it into IolConfig and into this
     * class's static host, port and domain. The errorDo branch does nothing, so the old values
     * stay in place on failure.
     */
    public void updateQiNiuToken() {
        ApiClientHelper.getInstance().loginIol(IolManager.userID, "0", new LoginListener() {
            @Override
            public void successDo(TwilioTokenEntity twilioTokenEntity, int statusCode) {
                IolConfig.ip = twilioTokenEntity.getData().getIp();
                IolConfig.utcTimestamp = twilioTokenEntity.getData().getUtcTimestamp();
                // Local wall-clock time at the moment the response arrives, stored as a string
                // next to the server's UTC timestamp.
                IolConfig.currentTimestamp = System.currentTimeMillis() + "";
                IolConfig.token = twilioTokenEntity.getData().getToken();
                IolConfig.qiNiuToken = twilioTokenEntity.getData().getQiNiuToken();
                IolConfig.qiNiuUploadImageUrl = twilioTokenEntity.getData().getQiNiuUploadImageUrl();
                IolConfig.qiNiuBaseUrl = twilioTokenEntity.getData().getQiNiuBaseUrl();
                // Later image and voice URLs are built from this base.
                APIConfig.HTTPURL_QINIUSAVA = IolConfig.qiNiuBaseUrl;
                IolConfig.xmppHost = twilioTokenEntity.getData().getOpenfireHost();
                IolConfig.xmppPort = twilioTokenEntity.getData().getOpenfirePort();
                // Keeps the '@' so that later "sendTo + Domain" joins form full JIDs. HOST and
                // PORT take effect only at the next connect.
                IolConfig.xmppDomain = "@" + twilioTokenEntity.getData().getXmppDomain();
                Domain = IolConfig.xmppDomain;
                HOST = IolConfig.xmppHost;
                PORT = Integer.parseInt(IolConfig.xmppPort);
            }

            @Override
            public void errorDo() {
            }
        });
    }

    /**
     * 发送图片
     *
     * @param sendTo            图片发给谁
     * @param apiClientListener
     */
    public void sendPicMessage(final String sendTo, String filePath, String udId, final ApiProgressListener apiClientListener) {
        mUdID = udId;
        //先上传图片
        final String key = UpdateFileUtil.productKey(filePath);
        if (!TextUtils.isEmpty(key)) {
            UpdateFileUtil.updateFile(filePath, key, new OKFileCallBack() {
                @Override
                public void success() {
                    TLog.log("上传成功");
                    String imageUrl = APIConfig.HTTPURL_QINIUSAVA + key;
                    ConnectionManager.getInstance().sendMessage(sendTo, imageUrl, udId, ImEnum.MessageType.Image, new ApiClientListener() {
                        @Override
                        public void successDo(String message, int code) {
                        }

                        @Override
                        public void errorDo() {
                        }

                        @Override
                        public void successDo(String message, int code, Stanza stanza) {
                            if (null != apiClientListener) {
                                apiClientListener.successDo(message, code, stanza);
                            }
                        }
                    });
                }

                @Override
                public void progress(int percent) {
                    if (null != apiClientListener) {
                        apiClientListener.progress(percent);
                    }
                }

                @Override
                public void fail() {
                    if (null != apiClientListener) {
                        apiClientListener.errorDo();
                    }
                    TLog.log("upload img failed try update token");
                    updateQiNiuToken();
                }
            });
        }
    }

    /**
     * 发送"正在输入"消息
     *
     * @param msgThreadId
     * @param sendto
     * @param chatStateType
     * @param apiClientListener
     */
    public void sendChatStateMessage(final String msgThreadId, final String sendto, final ChatState chatStateType, final ApiClientListener apiClientListener) {
        Message msg = createMsg(sendto + Domain, Message.Type.chat);
        if (null != msgThreadId) {
            msg.setThread(msgThreadId);
        }

        ChatStateExtension chatStateExtension = new ChatStateExtension(chatStateType);
        msg.addExtension(chatStateExtension);
        msg.setSubject("ChatState");
        msg.setBody(chatStateType.toString());

        if (null != mXmppConnection) {
            // Gives the chat-state stanza a new random ID so it does not reuse the ID of the last
            // chat message.
            mUdID = UUID.randomUUID() + "";
            sendPacket(msg, new ApiClientListener() {
                @Override
                public void successDo(String message, int code) {
                    if (null != apiClientListener) {
                        apiClientListener.successDo(message, code);
                    }
                }

                @Override
                public void errorDo() {
                    if (null != apiClientListener) {
                        apiClientListener.errorDo();
                    }
                    //失败过2秒后再发一次
                    android.os.Message buffer = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendto);
                    bundle.putString("flowId", msgThreadId);
                    // Encodes the state as "0" for composing and "1" for paused. The handler turns
                    // every value other than "0" into paused, so other states are retried as
                    // paused.
                    if (chatStateType == ChatState.composing) {
                        bundle.putString("chatState", "0");
                    } else if (chatStateType == ChatState.paused) {
                        bundle.putString("chatState", "1");
                    }
                    buffer.setData(bundle);
                    buffer.what = 9;
                    handler.sendMessageDelayed(buffer, 2000);
                }

                @Override
                public void successDo(String message, int code, Stanza stanza) {

                }
            });
        }
    }

    /**
     * 发送文本
     *
     * @param sendTo            文本发给谁
     * @param msg               文本内容
     * @param apiClientListener
     */
    public void sendMessage(String sendTo, String msg, String udId, ImEnum.MessageType msgType, ApiClientListener apiClientListener) {
        //显示日志消息
        TLog.log("Sending text [" + msg + "] to [" + sendTo + "]");
        mUdID = udId;
        if (TextUtils.isEmpty(sendTo)) {
            apiClientListener.errorDo();
            return;
        }
        Message message = createMsg(sendTo + Domain, Message.Type.chat);
        if (null != IolManager.getInstance().getFlowId()) {
            message.setThread(IolManager.getInstance().getFlowId());
        }
        message.setSubject(msgType.getLabel());
        if (null != msg) {
            message.setBody(msg);
        }
        if (null != mXmppConnection) {
            sendPacket(message, apiClientListener);
        }
    }

    /**
     * 这个函数是直接发送Message
     *
     * @param packet
     * @param apiClientListener
     */
    public void sendPacket(Stanza packet, ApiClientListener apiClientListener) {
        // Common send path. The stanza is logged before the checks, and with no connection object
        // it returns without calling the listener. On success only the three-argument successDo is
        // called, with "0" and 0, so wrappers that act only in the two-argument overload are not
        // triggered from here.
        TLog.analytics("消息体= " + packet.toXML());
        if (null != mXmppConnection) {

            //检查是否连接
            if (isConnect()) {  //链接
                try {
                    // A non-empty mUdID becomes the stanza ID, so the caller-supplied udId can
                    // match the stanza later; otherwise a random UUID is used.
                    if (!mUdID.equals("")) {
                        packet.setPacketID(mUdID + "");
                    } else {
                        packet.setPacketID(UUID.randomUUID() + "");
                    }
                    // Success here only means Smack accepted the stanza without throwing; it does
                    // not confirm delivery to the peer.
                    mXmppConnection.sendStanza(packet);
                    // 成功回调
                    if (null != apiClientListener) {
                        TLog.log("发送信息成功");
                        apiClientListener.successDo("0", 0, packet);
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    // 失败回调
                    if (null != apiClientListener) {
                        TLog.log("发送信息失败");
                        apiClientListener.errorDo();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    // 失败回调
                    if (null != apiClientListener) {
                        TLog.log("发送信息失败");
                        apiClientListener.errorDo();
                    }
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                    // 失败回调
                    if (null != apiClientListener) {
                        TLog.log("发送信息失败");
                        apiClientListener.errorDo();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {  //没连接
                if (null != apiClientListener) {
                    TLog.log("发送信息失败");
                    apiClientListener.errorDo();
                }
                TLog.log("IM服务器未连接");
            }
        }
    }

    /**
     * 发送消息
     *
     * @param sendTo
     * @param tipsMessageType
     */
    public void sendTipsMessage(final String sendTo, final String flowId, final String tipsMessageType) {
        //显示日志消息
        TLog.log("Sending text [" + tipsMessageType + "] to [" + sendTo + "]");
        FileUtil.writeLogs(SENDTIPS, "Sending Tipsmessage [" + tipsMessageType + "] to [" + sendTo + "]");
        Message msg = null;
        try {
            msg = new Message(JidCreate.bareFrom(sendTo + Domain), Message.Type.chat);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        if (null != flowId) {
            msg.setThread(flowId);
        }

        msg.setSubject(ImEnum.MessageType.TipsMessage.getLabel());
        msg.setBody(tipsMessageType);
        TLog.analytics("msg消息 = " + msg.toXML());
        if (null != mXmppConnection) {
            // Each tips send gets a fresh random ID before reaching sendPacket.
            mUdID = UUID.randomUUID() + "";
            sendPacket(msg, new ApiClientListener() {
                @Override
                public void successDo(String message, int code) {
                }

                @Override
                public void errorDo() {
                    android.os.Message buffer = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendTo);
                    bundle.putString("flowId", flowId);
                    bundle.putString("tipsMessageType", tipsMessageType);
                    buffer.setData(bundle);
                    buffer.what = 16;
                    handler.sendMessageDelayed(buffer, 2000);
                }

                @Override
                public void successDo(String message, int code, Stanza stanza) {
                }
            });
        }
    }

    /**
     * Same as sendTipsMessage, but the body is "type:content", for example "X" and "Y" give "X:Y".
     * The retry stores the joined string as tipsMessageType, and handler 16 sends it through
     * sendTipsMessage as the body unchanged, so the retried body matches the original.
     */
    public void sendTipsMessage2(final String sendTo, final String flowId, final String tipsMessageType, final String content) {
        //显示日志消息
        TLog.log("Sending text [" + tipsMessageType + "] to [" + sendTo + "]");
        FileUtil.writeLogs(SENDTIPS, "Sending Tipsmessage [" + tipsMessageType + "] to [" + sendTo + "]");
        Message msg = null;
        try {
            msg = new Message(JidCreate.bareFrom(sendTo + Domain), Message.Type.chat);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        if (null != flowId) {
            msg.setThread(flowId);
        }

        msg.setSubject(ImEnum.MessageType.TipsMessage.getLabel());
        msg.setBody(tipsMessageType + ":" + content);
        TLog.analytics("msg消息 = " + msg.toXML());
        if (null != mXmppConnection) {
            mUdID = UUID.randomUUID() + "";
            sendPacket(msg, new ApiClientListener() {
                @Override
                public void successDo(String message, int code) {
                }

                @Override
                public void errorDo() {
                    android.os.Message buffer = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendTo);
                    bundle.putString("flowId", flowId);
                    bundle.putString("tipsMessageType", tipsMessageType + ":" + content);
                    buffer.setData(bundle);
                    buffer.what = 16;
                    handler.sendMessageDelayed(buffer, 2000);
                }

                @Override
                public void successDo(String message, int code, Stanza stanza) {
                }
            });
        }
    }

    /**
     * Sends the enum's label through the string overload, which also provides the retry behaviour.
     */
    public void sendTipsMessage(final String sendTo, final String flowId, ImEnum.TipsMessageType tipsMessageType) {
        sendTipsMessage(sendTo, flowId, tipsMessageType.getLabel());
    }

    /**
     * Wraps the address as a bare JID. The result is null when the string fails XMPP string
     * preparation.
     */
    public Message createMsg(String sendTo, Message.Type type) {
        Message msg = null;
        try {
            msg = new Message(JidCreate.bareFrom(sendTo), type);
        } catch (XmppStringprepException e) {
            e.printStackTrace();
        }
        return msg;
    }


    /**
     * Sends the user name and image as JSON under the TransnerInfoJsonStr label, for example
     * {"<label>":{"userName":"A","image":"u"}}. Unlike the other tips senders, sendTo is used as
     * the full address with no Domain appended. A failure is retried through handler message 17
     * after 2 seconds.
     */
    public void sendTipsMessage(String sendTo, String flowId, String userName, String image) {
        //显示日志消息
        TLog.log("Sending text [TransnerInfoJsonStr] to [" + sendTo + "]");
        Message msg = createMsg(sendTo, Message.Type.chat);
        if (null != flowId) {
            msg.setThread(flowId);
        }
        msg.setSubject(ImEnum.MessageType.TipsMessage.getLabel());

        // 拼接JSON数据
        JSONObject jsonObject = new JSONObject();
        JSONObject dataJson = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("image", image);
            dataJson.put(ImEnum.TipsMessageType.TransnerInfoJsonStr.getLabel(), jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        msg.setBody(dataJson.toString());
        if (null != mXmppConnection) {
            mUdID = UUID.randomUUID() + "";
            sendPacket(msg, new ApiClientListener() {
                @Override
                public void successDo(String message, int code) {
                }

                @Override
                public void errorDo() {
                    android.os.Message buffer = new android.os.Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("sendTo", sendTo);
                    bundle.putString("flowId", flowId);
                    bundle.putString("userName", userName);
                    bundle.putString("image", image);
                    buffer.setData(bundle);
                    buffer.what = 17;
                    handler.sendMessageDelayed(buffer, 2000);
                }

                @Override
                public void successDo(String message, int code, Stanza stanza) {
                }
            });
        }
    }

    /**
     * 在线状态：
     * 0 在线
     * 1 忙碌
     * 2 离线
     * 3 不可用
     *
     * @param state
     */
    public void setPresence(int state) {
        if (mXmppConnection == null || !isConnect()) return;
        Presence presence = null;
        // All four presence cases share this fresh ID, set before the switch because sendPacket
        // reads it.
        mUdID = UUID.randomUUID() + "";
        switch (state) {
            // 在线
            case 0:
                presence = new Presence(Presence.Type.available);
                presence.setStatus("online");
                presence.setPriority(9);
                presence.setMode(Presence.Mode.chat);
                sendPacket(presence, null);
                // Going online also resets the received-info flag and clears PacketFilter's list
                // of seen message IDs, so message IDs kept from earlier are dropped when the user
                // comes back online.
                IolManager.isHasReciveTransInfo = false;
                currentIMState = ImEnum.IMState.ONLINE;
                PacketFilter.chatMessageIdList.clear();
                FileUtil.writeLogs(SENDTIPS, "Sending Tipsmessage [设置在线]");
                TLog.log("设置在线");
                break;
            // 忙碌
            case 1:
                presence = new Presence(Presence.Type.available);
                presence.setMode(Presence.Mode.dnd);
                presence.setStatus("busy");
                presence.setPriority(9);
                sendPacket(presence, null);
                currentIMState = ImEnum.IMState.BUSY;
                TLog.log("设置忙碌");
                FileUtil.writeLogs(SENDTIPS, "Sending Tipsmessage [设置在线]");
                System.out.println(presence.toXML());
                break;
            // 离线
            case 2:
                presence = new Presence(Presence.Type.available);
                presence.setStatus("offline");
                presence.setPriority(0);
                presence.setMode(Presence.Mode.away);
                currentIMState = ImEnum.IMState.OFFLINE;
                sendPacket(presence, null);
                TLog.log("设置离线");
                FileUtil.writeLogs(SENDTIPS, "Sending Tipsmessage [设置在线]");
                break;
            // 不可用
            case 3:
                presence = new Presence(Presence.Type.unavailable);
                presence.setStatus("unavailable");
                currentIMState = ImEnum.IMState.UNAVAILABLE;
                sendPacket(presence, null);
                TLog.log("设置不可用");
                FileUtil.writeLogs(SENDTIPS, "Sending Tipsmessage [设置在线]");
                System.out.println(presence.toXML());
                break;
        }
    }

    /**
     * 断开链接
     */
    public void disConnect() {
        if (AgoraManager.getInstance().isDialogue) {
            //在发送消息告知翻译同事 app已被杀掉
            getInstance().sendTipsMessage(IolManager.getInstance().getTranslatorId(), IolManager.getInstance().getFlowId(), ImEnum.TipsMessageType.IkillTheApp);
            IolManager.getInstance().setTranslatorId("");
        }

        try {
            // Exceptions from closing the connection are caught and printed so that the alarm
            // below is still cancelled.
            if (null != mXmppConnection && isConnect()) mXmppConnection.disconnect();
            if (reconnectionManager != null) {
                reconnectionManager.disableAutomaticReconnection();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        disableAlarmTask();
    }


    /**
     * Sends a tips-subject message to a full address with no listener. It does not set mUdID, so
     * the stanza gets the ID left by the previous sender, or a random one if that value is empty.
     */
    public void sendMessage(String to, String msg) {
        Message message = createMsg(to, Message.Type.chat);
        if (null != IolManager.getInstance().getFlowId()) {
            message.setThread(IolManager.getInstance().getFlowId());
        }
        message.setSubject(ImEnum.MessageType.TipsMessage.getLabel());
        message.setBody(msg);
        sendPacket(message, null);
    }


    /**
     * Checks the text through the HTTP API and reports the matches to the listener with the
     * caller's udId. A result other than "1", a JSON error or an HTTP failure each report an empty
     * list, so the listener hears back on every path except when it is null.
     */
    public void checkSensitiveWords(String content, String udId, final MessageCheckListener messageCheckListener) {
        ApiClientHelper.getInstance().checkSensitiveWords(content, udId, new ApiClientListener() {
            @Override
            public void successDo(String message, int code) {
                try {
                    JSONObject jObject = new JSONObject(message);
                    String result = jObject.getString("result");
                    if ("1".equals(result)) {
                        JSONObject data = jObject.getJSONObject("data");
                        CheckSensitiveWordsResult checkSensitiveWordsResult=new CheckSensitiveWordsResult();
                        checkSensitiveWordsResult.data.originalContents=data.getString("originalContents");
                        checkSensitiveWordsResult.data.messageId=data.getString("messageId");

                        JSONArray sensitiveWordsList = data.getJSONArray("sensitiveWordsList");
                        for (int i = 0; i < sensitiveWordsList.length(); i++) {
                            JSONObject sensitive = sensitiveWordsList.getJSONObject(i);
                            SensitiveWord sensitiveWord=new SensitiveWord() ;
                            sensitiveWord.sensitiveLevel=sensitive.getString("sensitiveLevel");
                            // Flattens the JSON array into a plain list, for example ["a","b"]
                            // becomes the text a,b after the brackets and quotes are removed, and
                            // then the array {"a","b"} after splitting on commas.
                            String sensitiveWords = sensitive.getJSONArray("sensitiveWords").toString().replace("[", "").replace("]", "").replace("\"", "");
                            sensitiveWord.sensitiveWords=sensitiveWords.split(",");
                            checkSensitiveWordsResult.data.sensitiveWordsList.add(sensitiveWord);
                        }

                        if (null != messageCheckListener) {
                            messageCheckListener.onEvent(udId, checkSensitiveWordsResult.data.sensitiveWordsList);
                        }
                    } else if (null != messageCheckListener) {
                        messageCheckListener.onEvent(udId, new CheckSensitiveWordsResult().data.sensitiveWordsList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CheckSensitiveWordsResult checkSensitiveWordsResult=new CheckSensitiveWordsResult();
                    if (null != messageCheckListener) {
                        messageCheckListener.onEvent(udId, checkSensitiveWordsResult.data.sensitiveWordsList);
                    }
                }
            }

            @Override
            public void errorDo() {
                CheckSensitiveWordsResult checkSensitiveWordsResult=new CheckSensitiveWordsResult();
                if (null != messageCheckListener) {
                    messageCheckListener.onEvent(udId, checkSensitiveWordsResult.data.sensitiveWordsList);
                }
            }

            @Override
            public void successDo(String message, int code, Stanza stanza) {

            }
        });
    }


    /**
     * Last presence state chosen by setPresence. It starts as ONLINE before any presence has been
     * sent.
     */
    public ImEnum.IMState currentIMState = ImEnum.IMState.ONLINE;

    /**
     * Runs the blocking Smack login off the main thread. It tries only when connected and not yet
     * authenticated; otherwise it returns true without calling either callback. An empty account
     * returns false, also without a callback.
     */
    class LoginAsyncTask extends AsyncTask<String, Integer, Boolean> {

        LoginCallBack loginCalllBack;
        String account;
        String pwd;

        LoginAsyncTask(String account, String pwd, LoginCallBack iolCalllBack) {
            this.loginCalllBack = iolCalllBack;
            this.account = account;
            this.pwd = pwd;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            LoginCallBack iolCalllBack = loginCalllBack;
            UploadLogUtils.writeLog("IM开始登陆 account:" + account);
            if (TextUtils.isEmpty(account)) {
                TLog.log("account isEmpty");
                return false;
            }
            if (mXmppConnection != null) {
                try {
                    if (isConnect() && !isLogin() && !TextUtils.isEmpty(account)) {
                        // Logs in with the same resource that connect put into the configuration.
                        mXmppConnection.login(account, pwd, Resourcepart.from(CORE.replace("/", "")));
                        TLog.log(" success to login in as " + account);
                        LoginInfo loginInfo = new LoginInfo(account);
                        // The success callback runs on the AsyncTask worker thread, before
                        // presence is sent.
                        iolCalllBack.onSuccess(loginInfo);
                        if (IolManager.isCalling) {
                            ConnectionManager.getInstance().setPresence(UserState.BUSY);
                        } else {
                            ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
                        }
                        //登陆成功，开启闹钟
                        startAlarmTask();
                        UploadLogUtils.writeLog("IM登陆成功");
                    }
                } catch (XMPPException e) {
                    e.printStackTrace();
                    TLog.log(" Failed to login in as " + account);
                    UploadLogUtils.writeLog("IM登陆异常XMPPException account:" + account + " " + e.getMessage());
                    iolCalllBack.onFailed(e);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    UploadLogUtils.writeLog("IM登陆异常IllegalStateException account:" + account + " " + e.getMessage());
                    TLog.log("IllegalStateException Failed to login in as " + account);
                    iolCalllBack.onFailed(e);
                } catch (SmackException e) {
                    e.printStackTrace();
                    UploadLogUtils.writeLog("IM登陆异常SmackException account:" + account + " " + e.getMessage());
                    TLog.log("SmackException Failed to login in as " + account + e.toString());
                    iolCalllBack.onFailed(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    UploadLogUtils.writeLog("IM登陆异常IOException account:" + account + " " + e.getMessage());
                    TLog.log("IOException Failed to login in as " + account);
                    iolCalllBack.onFailed(e);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    UploadLogUtils.writeLog("IM登陆异常InterruptedException account:" + account + " " + e.getMessage());
                    iolCalllBack.onFailed(e);
                }

            }

            return true;
        }

    }


    /**
     * Opens the socket of the connection built in connect, off the main thread, and reports the
     * result to the listener from the worker thread.
     */
    class ConnectAsyncTask extends AsyncTask<String, Integer, Boolean> {
        ApiClientListener mApiClientListener;

        ConnectAsyncTask(ApiClientListener apiClientListener) {
            this.mApiClientListener = apiClientListener;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                TLog.log("正在连接...");
                UploadLogUtils.writeLog("xmpp正在连接");
                if (mXmppConnection == null) return false;
                mXmppConnection.connect();
                UploadLogUtils.writeLog("xmpp连接" + mXmppConnection.getHost() + "成功");
                //连接成功，回调接口
                if (null != mApiClientListener) {
                    // The caller is told before the alarm and ping setup below, so a reLogin
                    // started from this callback can begin before pingManager exists.
                    mApiClientListener.successDo("", 0);
                }

                startAlarmTask();
                // A successful connect clears the failure count shared with reconnectingIn.
                reConnectIMTimes = 0;
                pingManager = PingManager.getInstanceFor(mXmppConnection);
                // Smack pings the server every 10 seconds. A failed ping is only logged.
                pingManager.setPingInterval(10);
                pingManager.registerPingFailedListener(new PingFailedListener() {
                    @Override
                    public void pingFailed() {
                        TLog.log("pingManager  pingFailed ");
                    }
                });
                TLog.log("Connected to " + mXmppConnection.getHost());
            } catch (XMPPException e) {
                // Each failed connect waits 1 second and adds one to the count. The check is an
                // equality, so it fires only on the attempt that lands exactly on 30, and only
                // during a call with a tips interface set; then the count is reset, the flag is
                // set and the call is hung up. errorDo is reported either way.
                UploadLogUtils.writeLog("xmpp连接异常XMPPException " + e.getMessage());
                TLog.log(" Failed to connect to " + mXmppConnection.getHost());
                try {
                    Thread.sleep(1000);
                    reConnectIMTimes++;
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                    TLog.log("InterruptedException = " + e1.toString());
                }
                if (reConnectIMTimes == reConnectIMTltoalTime) {
                    if (IolManager.isCalling && null != mTipsMessageInterface) {
                        reConnectIMTimes = 0;
                        isNoNetWorkMsg = true;
                        mTipsMessageInterface.iHungUpTheCall();
                    }
                }
                if (null != mApiClientListener) {
                    mApiClientListener.errorDo();
                }

            } catch (IllegalThreadStateException e) {
                UploadLogUtils.writeLog("XMpp连接异常IllegalThreadStateException " + e.getMessage());
                TLog.log("XMpp登陆异常IllegalThreadStateException");
                if (null != mApiClientListener) {
                    mApiClientListener.errorDo();
                }
                e.printStackTrace();
            } catch (SmackException e) {
                UploadLogUtils.writeLog("XMpp连接异常SmackException " + e.getMessage());
                TLog.log("XMpp登陆异常SmackException" + e.toString());
                if (null != mApiClientListener) {
                    mApiClientListener.errorDo();
                }
                e.printStackTrace();
            } catch (IOException e) {
                TLog.log("XMpp登陆异常IOException");
                UploadLogUtils.writeLog("XMpp连接异常IOException " + e.getMessage());
                if (null != mApiClientListener) {
                    mApiClientListener.errorDo();
                }
                e.printStackTrace();
            } catch (InterruptedException e) {
                UploadLogUtils.writeLog("XMpp连接异常InterruptedException " + e.getMessage());
                e.printStackTrace();
            } catch (NullPointerException e) {
                UploadLogUtils.writeLog("XMpp连接异常NullPointerException " + e.getMessage());
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                TLog.log("XMpp登陆异常IllegalArgumentException");
                UploadLogUtils.writeLog("XMpp连接异常IllegalArgumentException " + e.getMessage());
                if (null != mApiClientListener) {
                    mApiClientListener.errorDo();
                }
            }

            return true;
        }

    }

    /**
     * Reacts to Smack connection events. It is attached only by addConnectionListener, so it must
     * be added again for each new connection.
     */
    ConnectionListener connectionListener = new ConnectionListener() {
        @Override
        public void connected(XMPPConnection xmppConnection) {
            TLog.log("connected");
            UploadLogUtils.writeLog("xmpp回调connected");
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean b) {
            TLog.log("authenticated");
            UploadLogUtils.writeLog("xmpp回调authenticated");
        }

        @Override
        public void connectionClosed() {
            TLog.log("connectionClosed");
            UploadLogUtils.writeLog("xmpp回调connectionClosed");
        }

        // Every error close tells the reconnect listener the connection was lost. A stream error
        // containing both "conflict" and the XMPP streams namespace means the same account signed
        // in elsewhere, so the kick-out listener is also told.
        @Override
        public void connectionClosedOnError(Exception e) {
            TLog.log("connectionClosedOnError" + e.toString());
            UploadLogUtils.writeLog("xmpp回调connectionClosedOnError " + e.getMessage());
            if (null != mApiReConnectListener) {
                mApiReConnectListener.connectingLost();
            }

            if (e.toString().contains("conflict") && e.toString().contains("urn:ietf:params:xml:ns:xmpp-streams")) {
                // 帐号被占用/在其他地方处于登陆状态，被踢下线
                if (mKicOutListener != null) {
                    mKicOutListener.onEvent();
                }
                TLog.log("在其他段登录，被踢下线");
            }
        }

        // Each reconnection event Smack reports adds one to the shared counter. When it reaches
        // exactly 30 during a dialogue and a tips interface is set, the count is reset, the
        // channel is left, the translator gets an Iam30sTimeOut tips message and the call is ended
        // as a timeout.
        @Override
        public void reconnectingIn(int i) {
            UploadLogUtils.writeLog("xmpp回调reconnectingIn i=" + i);
            TLog.log("AgoraManager.isDialogue " + AgoraManager.getInstance().isDialogue + " ||reconnectingIn  " + reConnectIMTimes);
            reConnectIMTimes++;
            //如果翻译员正在进行通话
            if (reConnectIMTimes == reConnectIMTltoalTime && AgoraManager.getInstance().isDialogue) {
                if (null != mTipsMessageInterface) {
                    reConnectIMTimes = 0;
                    isNoNetWorkMsg = true;
                    //离开agora频道
                    AgoraManager.getInstance().leaveChannel(null);
                    //发送消息
                    getInstance().sendTipsMessage(IolManager.getInstance().getTranslatorId(), IolManager.getInstance().getFlowId(), ImEnum.TipsMessageType.Iam30sTimeOut);
                    mTipsMessageInterface.finishabNormalCall(ImEnum.FinshType.TimeOut);
                    TLog.log("reconnectingIn timeout finishabNormalCall");
                }

            }
        }

        // After a reconnection the counter is cleared, listeners are told, and presence is
        // restored to busy or online depending on whether a call is running, then message 68 is
        // posted to the handler.
        @Override
        public void reconnectionSuccessful() {
            TLog.log("reconnectionSuccessful");
            UploadLogUtils.writeLog("xmpp回调reconnectionSuccessful");
            reConnectIMTimes = 0;
            if (null != mApiReConnectListener) {
                mApiReConnectListener.reConnectSuccess();
                TLog.log("重新注册IM监听");
            }

            if (IolManager.isCalling) {
                ConnectionManager.getInstance().setPresence(UserState.BUSY);
            } else {
                ConnectionManager.getInstance().setPresence(UserState.ON_LINE);
            }
            handler.sendEmptyMessage(68);
        }

        // Failures are only passed on as a still-reconnecting signal; the retry schedule stays
        // with Smack's ReconnectionManager.
        @Override
        public void reconnectionFailed(Exception e) {
            TLog.log("reconnectionFailed");
            UploadLogUtils.writeLog("xmpp回调reconnectionFailed " + e.getMessage());
            if (null != mApiReConnectListener) {
                mApiReConnectListener.reConnecting();
            }
        }
    };

    ApiReConnectListener mApiReConnectListener;
    /**
     * Only logs incoming message stanzas, recognised by their XML starting with "<message". Other
     * stanzas, such as presence, return at once so the cast to Message is never reached for them.
     */
    StanzaListener packetListener = new StanzaListener() {
        @Override
        public void processStanza(Stanza packet)
                throws SmackException.NotConnectedException, InterruptedException {
            if (!packet.toXML().toString().startsWith("<message")) {
                return;
            }
            Message message = (Message) packet;
            String msg = "发送消息 [From] " + packet.getFrom() + " [内容] = " + message.getBody() + " [Thread] " + message.getThread() + " [Subject] " + message.getSubject();
            TLog.log("发送消息 = " + msg);
        }
    };


    /**
     * Runs on the Looper of the thread that created the singleton. It dispatches on msg.what: 69
     * delivers an incoming message, 64 pings, and 17, 16 and 9 replay failed sends using the
     * Bundle keys their senders stored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            // Expects msg.obj to be an IMMessage and mMessageAcceptListener to have been set
            // through addPacketListener.
            if (msg.what == 69) {
                mMessageAcceptListener.onEvent((IMMessage) msg.obj);
            }

            int what = msg.what;

            //发送ping的消息给服务器
            if (msg.what == 64) {
                try {
                    TLog.log("ping 服务器结果 = " + pingManager.pingMyServer());
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                handler.sendEmptyMessageDelayed(64, 30 * 1000);
            }
            //发送提示消息
            if (msg.what == 17) {
                String sendTo = msg.getData().getString("sendTo");
                String flowId = msg.getData().getString("flowId");
                String userName = msg.getData().getString("userName");
                String image = msg.getData().getString("image");
                sendTipsMessage(sendTo, flowId, userName, image);
            }
            //发送提示消息
            if (msg.what == 16) {
                String sendTo = msg.getData().getString("sendTo");
                String flowId = msg.getData().getString("flowId");
                String tipsMessageTypeStr = msg.getData().getString("tipsMessageType");
                sendTipsMessage(sendTo, flowId, tipsMessageTypeStr);
            }
            //发送“正在输入”的消息
            if (msg.what == 9) {
                String sendTo = msg.getData().getString("sendTo");
                String flowId = msg.getData().getString("flowId");
                String chatState = msg.getData().getString("chatState");
                if ("0".equals(chatState)) {
                    sendChatStateMessage(flowId, sendTo, ChatState.composing, null);
                } else {
                    sendChatStateMessage(flowId, sendTo, ChatState.paused, null);
                }
            }
        }
    };


    /**
     * 开启闹钟
     */
    public void startAlarmTask() {
        disableAlarmTask();
        Intent mIntent = new Intent(IolManager.getContext(), AlarmService.class);
        mIntent.setAction(AlarmService.ACTION_ALARM);

        aManager = (AlarmManager) IolManager.getContext().getSystemService(Context.ALARM_SERVICE);
        pendingIntent = PendingIntent.getService(IolManager.getContext(), 0, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            aManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (15 * 60 * 1000), pendingIntent);
        } else {
            aManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (15 * 60 * 1000), pendingIntent);
        }
        TLog.log("startAlarmTask");
    }

    /**
     * 关闭闹钟
     */
    public void disableAlarmTask() {
        TLog.log("disableAlarmTask");
        if (null != aManager && null != pendingIntent) {
            aManager.cancel(pendingIntent);
        }
    }

    /**
     * Checks an incoming message through the HTTP API, but in every path, including a result other
     * than "1", bad JSON or an HTTP error, the listener gets the message converted by
     * dealMessageData. Only a null listener stops delivery.
     */
    public void checkSensitiveWords(org.jivesoftware.smack.packet.Message message, IolInComingMessageLister messageAcceptListener) {
        ApiClientHelper.getInstance().checkSensitiveWords(message, "", new ApiClientListener() {
            @Override
            public void successDo(String response, int code) {
                try {
                    JSONObject jObject = new JSONObject(response);
                    String result = jObject.getString("result");
                    if ("1".equals(result)) {
                        JSONObject data = jObject.getJSONObject("data");
                        CheckSensitiveWordsResult checkSensitiveWordsResult=new CheckSensitiveWordsResult();
                        checkSensitiveWordsResult.data.originalContents=data.getString("originalContents");
                        checkSensitiveWordsResult.data.messageId=data.getString("messageId");

                        JSONArray sensitiveWordsList = data.getJSONArray("sensitiveWordsList");
                        for (int i = 0; i < sensitiveWordsList.length(); i++) {
                            JSONObject sensitive = sensitiveWordsList.getJSONObject(i);
                            SensitiveWord sensitiveWord=new SensitiveWord() ;
                            sensitiveWord.sensitiveLevel=sensitive.getString("sensitiveLevel");
                            // Flattens each sensitiveWords array the same way as the other
                            // overload, for example ["a","b"] becomes {"a","b"}.
                            String sensitiveWords = sensitive.getJSONArray("sensitiveWords").toString().replace("[", "").replace("]", "").replace("\"", "");
                            sensitiveWord.sensitiveWords=sensitiveWords.split(",");
                            checkSensitiveWordsResult.data.sensitiveWordsList.add(sensitiveWord);
                        }

                        if (null != messageAcceptListener) {
                            IMMessage transerMessage = IolManager.getInstance().dealMessageData(message);
                            messageAcceptListener.onEvent(transerMessage);
                        }
                    } else if (null != messageAcceptListener) {
                        messageAcceptListener.onEvent(IolManager.getInstance().dealMessageData(message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CheckSensitiveWordsResult checkSensitiveWordsResult=new CheckSensitiveWordsResult();
                    if (null != messageAcceptListener) {
                        IMMessage transerMessage = IolManager.getInstance().dealMessageData(message);
                        messageAcceptListener.onEvent(transerMessage);
                    }
                }
            }

            @Override
            public void errorDo() {
                CheckSensitiveWordsResult checkSensitiveWordsResult=new CheckSensitiveWordsResult();
                if (null != messageAcceptListener) {
                    IMMessage transerMessage = IolManager.getInstance().dealMessageData(message);
                    messageAcceptListener.onEvent(transerMessage);
                }
            }

            @Override
            public void successDo(String message, int code, Stanza stanza) {
            }
        });
    }
}
