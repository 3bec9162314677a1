/*
 * Filters incoming XMPP stanzas for the translation chat and call SDK and routes each message by
 * its body text. accept first drops repeated packets by comparing packet IDs against a rolling
 * window of the last 20 messages. It then runs an else-if chain of tip labels: hang-up, recall,
 * translator accepted, timeouts, heartbeat, pre-charge, micro order, log-upload requests and
 * typing states, with ordinary chat last. Most branches act only when the message thread equals
 * IolManager's current flow ID, and many notify once per stanza ID through the static
 * chatMessageIdList. Side effects reach AgoraManager, ConnectionManager, LogManager and the shared
 * heartbeat timestamp.
 */
package com.te.iol8.telibrary.core;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.te.iol8.telibrary.cons.Constant;
import com.te.iol8.telibrary.cons.ImEnum;
import com.te.iol8.telibrary.cons.ImEnum.TipsMessageType;
import com.te.iol8.telibrary.data.bean.MicroOrderMsg;
import com.te.iol8.telibrary.data.bean.TranslatorInfoBean;
import com.te.iol8.telibrary.data.greendao.IMMessage;
import com.te.iol8.telibrary.interf.IolInComingMessageLister;
import com.te.iol8.telibrary.interf.IolInputingListener;
import com.te.iol8.telibrary.interf.IolKickOutListener;
import com.te.iol8.telibrary.interf.ReCallUserListener;
import com.te.iol8.telibrary.interf.TipsMessageInterface;
import com.te.iol8.telibrary.utils.FileUtil;
import com.te.iol8.telibrary.utils.TLog;

import java.io.File;
import java.util.ArrayList;

import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息拦截器
 */
public class PacketFilter implements StanzaFilter {
    private ReCallUserListener mReCallUserListener;
    private IolKickOutListener mKicOutListener;
    private IolInComingMessageLister mMessageAcceptListener;
    private TipsMessageInterface mTipsMessageInterface;
    private IolInputingListener mIolInputingListener;
    private Handler mHandler;
    /**
     * Static, so it is shared by every PacketFilter instance. A stanza ID is added right after its
     * one-time callback, and later stanzas with the same ID are logged but not reported again;
     * contains is a linear scan.
     */
    public static ArrayList<String> chatMessageIdList = new ArrayList<>();// 储存消息的唯一标示 如果重复则不提示收到消息
    /**
     * Static rolling window of recent messages: accept caps it at 20 entries, and a matching
     * hang-up clears it.
     */
    public static ArrayList<Message> mMessages =new ArrayList<>();
    /**
     * Static and public; set at class load and refreshed by translator-accepted and
     * translator-info messages and by heartbeat tips whose thread matches the current flow.
     */
    public static long heartbeatTime = System.currentTimeMillis();
    public ImEnum.IMState currentIMState;
    /**
     * Per-instance copy of mMessages as it stood after the previous message. The duplicate check
     * reads it before the current message is stored.
     */
    ArrayList<Message> tmpList = new ArrayList<>();
    /**
     * These three log fields are overwritten on every upload request from an admin sender.
     */
    private File logfile;//日志文件
    private String logfilePath;//日志文件路径
    private Message logmessage;// 日志消息
    /**
     * Set from the "version" key of the translator JSON and set to "" when the key is absent. It
     * keeps its old value when the JSON fails to parse.
     */
    public String sdkVersion = "";// 当前发送的SDK版本号

    /**
     * Besides keeping the listeners, stores the kick-out listener in IolManager's static field.
     * The Handler is used only for text chat messages, posted with what 0X45.
     */
    public PacketFilter(ReCallUserListener reCallUserListener, IolKickOutListener IolKickOutListener, IolInComingMessageLister messageAcceptListener, TipsMessageInterface tipsMessageInterface, IolInputingListener iolInputingListener, Handler handler) {
        this.mReCallUserListener = reCallUserListener;
        IolManager.mIolKickOutListener = IolKickOutListener;
        this.mKicOutListener = IolKickOutListener;
        this.mMessageAcceptListener = messageAcceptListener;
        this.mTipsMessageInterface = tipsMessageInterface;
        mIolInputingListener = iolInputingListener;
        this.mHandler = handler;
    }

    /**
     * Returns true for non-message stanzas, for packet IDs already in the window and for messages
     * without a sender. Every message that reaches the label dispatch returns false. Under Smack's
     * StanzaFilter contract, true means the stanza matches the filter.
     */
    @Override
    public boolean accept(Stanza stanza) {
        // 若不是消息，直接返回
        if (!stanza.toXML().toString().startsWith("<message")) {
            return true;
        }

        Message message = (Message) stanza;
        String from = String.valueOf(stanza.getFrom());
        String body = message.getBody();
        String thread = message.getThread();
        String subject = message.getSubject();
        TLog.log("收到消息 [From] " + from
                + " [内容] = " + body + " [Thread] " + thread
                + " [Subject] " + subject+"[cur flowid]:"+IolManager.getInstance().getFlowId());
        TLog.error(IolManager.getInstance().getFlowId()+"###");
        // Removing before the add keeps the window at 20: with 20 entries the oldest goes, and the
        // new message makes 20 again.
        if(mMessages.size()==20){
            mMessages.remove(0);
        }
        TLog.log("tmpList size =="+" "+tmpList.size());
        // Because tmpList holds the state from the previous call, a packet ID seen among the
        // recent messages returns true before it is stored a second time. A message with a null
        // packet ID never counts as a duplicate.
        if(tmpList.size()>0){
            for(Message message1: tmpList){
                if(message.getPacketID() != null && message.getPacketID().equals(message1.getPacketID())){
                    return true;
                }
            }
        }
        mMessages.add(message);
        // Rebuilt after each add so the next call checks against the window that includes this
        // message.
        tmpList.clear();
        tmpList.addAll(mMessages);
        if (message == null || message.getFrom() == null) {
            return true;
        }
        if (message.getFrom().toString() == null) {
            return true;
        }
        String simpleTranslatorID = message.getFrom().toString().toString().split("@")[0];
        if (message.getBody() != null) {
            if (message.getBody().equals(TipsMessageType.IHungUpTheCall.getLabel())) {
                FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.IHungUpTheCall.getLabel() + "] from [" + message.getFrom().toString() + "]");
                // 对方挂断电话
                if (IolManager.getInstance().getFlowId().equals(message.getThread())) {
                    // Clearing both windows lets an earlier packet ID pass the duplicate check
                    // again. The stanza-ID list still keeps the tip callbacks to one per stanza.
                    mMessages.clear();
                    tmpList.clear();
                    AgoraManager.getInstance().leaveChannel(null);
                    AgoraManager.getInstance().isDialogue = false;
                    if (mTipsMessageInterface != null) {
                        if (IolManager.getInstance().getFlowId().equals(message.getThread())) {
                            // The callback and the second log line run only the first time a
                            // stanza ID arrives, and the ID is recorded after the callback.
                            if (!chatMessageIdList.contains(message.getStanzaId())) {// 保证message在不收到重复消息的情况下,进行提示
                                mTipsMessageInterface.iHungUpTheCall();
                                FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.IHungUpTheCall.getLabel() + "] from [" + message.getFrom().toString() + "]");
                                chatMessageIdList.add(message.getStanzaId());
                            }
                        }
                    }
                }
            } else if (message.getBody().startsWith(TipsMessageType.ReCallUser.getLabel())) {
                // 告诉自己 (频道不通) 需要自己 重拨
                if (mReCallUserListener != null) {
                    // The startsWith match lets the body carry extra text after the label, and the
                    // full body goes to reCallUser. This branch checks neither the flow ID nor
                    // stanza IDs.
                    FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.ReCallUser.getLabel() + "] from [" + message.getFrom().toString() + "]");
                    mReCallUserListener.reCallUser(message.getBody());
                }
            } else if (message.getBody().equals(TipsMessageType.TranserIsCallingTheUser.getLabel())) {
                // 翻译呼叫用户提示,
                FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.TranserIsCallingTheUser.getLabel() + "] from [" + message.getFrom().toString() + "]");
                // The translator ID below is updated only when the thread matches and a tips
                // listener exists. A sender whose local part is "admin" leaves the stored ID
                // unchanged.
                if (IolManager.getInstance().getFlowId().equals(message.getThread())) {
                    if (mTipsMessageInterface != null) {
                        if (!chatMessageIdList.contains(message.getStanzaId())) {
                            mTipsMessageInterface.transerIsCallingTheUser(message);
                            FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.TranserIsCallingTheUser.getLabel() + "] from [" + message.getFrom().toString() + "]");
                            chatMessageIdList.add(message.getStanzaId());
                        }
                        // The local part of the sender JID: "abc@host/res" split on "@" gives
                        // "abc".
                        String extractedTranslatorId = message.getFrom().toString().toString().toString().split("@")[0];
                        if (!"admin".equals(extractedTranslatorId)) {
                            IolManager.getInstance().setTranslatorId(extractedTranslatorId);
                        }
                    }

                }
            } else if (message.getBody().equals(TipsMessageType.BuilldCallLineError.getLabel())) {
                // 通道建立失败
                if (IolManager.getFlowId().equals(message.getThread())) {
                    if (mTipsMessageInterface != null) {
                        if (!chatMessageIdList.contains(message.getStanzaId())) {
                            mTipsMessageInterface.builldCallLineError();
                            FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.BuilldCallLineError.getLabel() + "] from [" + message.getFrom().toString() + "]");
                            chatMessageIdList.add(message.getStanzaId());
                        }
                    }
                }
            } else if (message.getBody().contains(TipsMessageType.TransaltorAcceptedOrder.getLabel())) {
                // 对方接受工单
                heartbeatTime = System.currentTimeMillis();
                TLog.error(IolManager.getInstance().getFlowId() + "@@@");
                if (IolManager.getInstance().getFlowId().equals(message.getThread())) {
                    String extractedTranslatorId = message.getFrom().toString().toString().split("@")[0];
                    if (!"admin".equals(extractedTranslatorId)) {
                        IolManager.getInstance().setTranslatorId(extractedTranslatorId);
                    }
                    TLog.log("TranslatorId is:" + extractedTranslatorId);
                    // The UserStartTheOrder receipt goes to the extracted sender ID, even when
                    // that ID is "admin".
                    ConnectionManager.getInstance().sendTipsMessage(extractedTranslatorId, IolManager.getInstance().getFlowId(), TipsMessageType.UserStartTheOrder);// 回执
                    try {
                        // The literal prefix is stripped before parsing:
                        // TransaltorAcceptedOrder:{"version":"2"} gives sdkVersion "2", and a body
                        // without that key gives "".
                        JSONObject BaiduPreJSON = new JSONObject(message.getBody().replace("TransaltorAcceptedOrder:", ""));
                        if (BaiduPreJSON.has("version")) {
                            sdkVersion = BaiduPreJSON.getString("version");
                        } else {
                            sdkVersion = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mTipsMessageInterface != null) {
                            // Starts the heartbeat in the "busy" state for the current flow, only
                            // when a tips listener is set.
                            IolManager.getInstance().startHeartBeat("busy", IolManager.getInstance().getFlowId());
                            if ("ChatWithAgora".equals(IolConfig.linkType)) {
                            }

                            TLog.log("transaltorAcceptedOrder TranslatorId is *********" + extractedTranslatorId);
                            String jsonStr = message.getBody().replace("TransaltorAcceptedOrder:", "");
                            // Parses the same stripped JSON again into the bean and stamps it with
                            // the thread, which equals the current flow ID at this point.
                            TranslatorInfoBean transaltorAcceptedOrder = new Gson().fromJson(jsonStr, TranslatorInfoBean.class);
                            transaltorAcceptedOrder.setFlowId(message.getThread());
                            mTipsMessageInterface.transaltorAcceptedOrder(transaltorAcceptedOrder);
                            FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.TransnerInfoJsonStr.getLabel() + "] from [" + message.getFrom().toString() + "]");
                            // 发送客户端支持语音消息
                            ConnectionManager.getInstance().sendTipsMessage(IolManager.getTranslatorId(), IolManager.getFlowId(), TipsMessageType.isSupportVoice);
                        }
                }
            } else if (message.getBody().contains(TipsMessageType.TransnerInfoJsonStr.getLabel())) {
                /**
                 * 对方接受工单
                 */
                heartbeatTime = System.currentTimeMillis();
                if (IolManager.getFlowId().equals(message.getThread())) {
                    String extractedTranslatorId = message.getFrom().toString().toString().split("@")[0];
                    if (!"admin".equals(extractedTranslatorId)) {
                        IolManager.setTranslatorId(extractedTranslatorId);
                    }
                    TLog.log("TranslatorId is:" + extractedTranslatorId);
                    try {
                        JSONObject BaiduPreJSON = new JSONObject(message.getBody().replace("TransnerInfoJsonStr:", ""));
                        if (BaiduPreJSON.has("version")) {
                            sdkVersion = BaiduPreJSON.getString("version");
                        } else {
                            sdkVersion = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (mTipsMessageInterface != null) {
                        if ("ChatWithAgora".equals(IolConfig.linkType)) {
                        }
                        TLog.log("TranslatorId is *********" + extractedTranslatorId);
                        mTipsMessageInterface.transnerInfoJsonStr(message);
                        FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.TransnerInfoJsonStr.getLabel() + "] from [" + message.getFrom().toString() + "]");

                    }
                }
            } else if (message.getBody().equals(TipsMessageType.TimeoutStartCancel.getLabel())) {
                // 直接撤销订单,需要电话，超时
                if (IolManager.getFlowId().equals(message.getThread())) {
                    if (mTipsMessageInterface != null) {
                        if (!chatMessageIdList.contains(message.getStanzaId())) {
                            mTipsMessageInterface.timeoutStartCancel();
                            FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.TimeoutStartCancel.getLabel() + "] from [" + message.getFrom().toString() + "]");
                            chatMessageIdList.add(message.getStanzaId());
                        }
                        // Unlike the finish branch below, this clears isDialogue without leaving
                        // the Agora channel, and it does so only when a tips listener exists.
                        AgoraManager.getInstance().isDialogue = false;
                    }
                }
            } else if (message.getBody().equals(TipsMessageType.FinishabNormalCall.getLabel())) {
                if (IolManager.getFlowId().equals(message.getThread())) {
                    // 订单结束
                    // 离开频道
                    AgoraManager.getInstance().leaveChannel(null);
                    // Leaving the channel and clearing isDialogue happen for a matching thread
                    // even when no tips listener is set.
                    AgoraManager.getInstance().isDialogue = false;
                    if (mTipsMessageInterface != null) {
                        if (!chatMessageIdList.contains(message.getStanzaId())) {
                            mTipsMessageInterface.finishabNormalCall(ImEnum.FinshType.Sever);
                            FileUtil.writeLogs(ConnectionManager.RECEVIE, "receive Tipsmessage [" + TipsMessageType.FinishabNormalCall.getLabel() + "] from [" + message.getFrom().toString() + "]");
                            chatMessageIdList.add(message.getStanzaId());
                        }
                    }
                }
            } else if (message.getBody().equals(TipsMessageType.Iam30sTimeOut.getLabel())) {
                // 告诉本地 30秒 自动拨号
                if (IolManager.getFlowId().equals(message.getThread())) {
                    if (mTipsMessageInterface != null) {
                        // This tip and the kill-app tip below skip the stanza-ID check, so a
                        // repeated stanza fires the callback again.
                        mTipsMessageInterface.Iam30sTimeOut();
                    }
                }
            } else if (message.getBody().equals(TipsMessageType.IkillTheApp.getLabel())) {
                // 对方杀死了应用
                if (IolManager.getFlowId().equals(message.getThread())) {
                    if (mTipsMessageInterface != null) {
                        mTipsMessageInterface.IkillTheApp();
                    }
                }
            } else if (message.getBody().equals(TipsMessageType.IolHeartBeat.getLabel())) {
                // 更新心跳
                if (IolManager.getFlowId().equals(message.getThread())) {
                    // Only heartbeats for the current flow refresh the timestamp.
                    heartbeatTime = System.currentTimeMillis();
                }
            } else if (message.getBody().contains(TipsMessageType.BaiduPreCharge.getLabel())) {
                // Both values stay "" when a key is missing or the JSON is invalid, and the
                // callback still runs. For example,
                // baiduPreCharge:{"src_messageId":"m1","lens":"12"} gives ("m1", "12").
                String msgId = "";
                String lens = "";
                if (IolManager.getFlowId().equals(message.getThread())) {
                    try {
                        JSONObject BaiduPreJSON = new JSONObject(message.getBody().replace("baiduPreCharge:", ""));
                        if (BaiduPreJSON.has("src_messageId")) {
                            msgId = BaiduPreJSON.getString("src_messageId");
                        } else {
                            msgId = "";
                        }
                        if (BaiduPreJSON.has("lens")) {
                            lens = BaiduPreJSON.getString("lens");
                        } else {
                            lens = "";
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    TLog.log("BaiduPreCharge is:" + msgId);
                    if (mTipsMessageInterface != null) {
                        mTipsMessageInterface.baiduPreCharge(msgId, lens);
                    }
                }
            } else if (message.getBody().contains(TipsMessageType.MicroOrderMsg.getLabel())) {
                // 微订单相关的消息
                TLog.log("receive a microOrderMsg......");
                // This branch checks neither the flow ID nor stanza IDs. Any exception from the
                // Gson parse or from the callback is caught and printed.
                try {
                    // 转换为消息bean
                    String microOrderInfo = message.getBody().replace("microOrderLeaveMsg:", "");
                    MicroOrderMsg microOrderMsg = new Gson().fromJson(microOrderInfo, MicroOrderMsg.class);
                    mTipsMessageInterface.microOrderMsg(microOrderMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (message.getBody().startsWith("uploadlog")) {
                String fromJid = message.getFrom().toString();
                String recTranslatorID = fromJid.toString().split("@")[0];
                // Upload commands are honored only from senders whose local part is admin or
                // admin2; other senders are ignored without a reply.
                if ("admin".equals(recTranslatorID) || "admin2".equals(recTranslatorID)) {
                    if (message.getBody().startsWith("uploadlogs")) {
                        // 上传sendtip日志
                        String uploadNum = message.getBody().replace("uploadlogs-", "");// 需要上传sendtips 的第几个日志文件
                        logfilePath = Constant.ANDROID_LOG + IolManager.getInstance().userID + "_" + ConnectionManager.SENDTIPS + "_" + uploadNum + ".txt";
                        logfile = new File(logfilePath);
                        logmessage = message;
                        if (logfile.exists()) {
                            LogManager.getInstance().uploadAndroidLog(logmessage, logfile, logfilePath);
                        } else {
                            // Replies "NoSuchFile" to the requesting full JID when the log file is
                            // not on disk. The uploadlogr branch below does the same with the
                            // RECEVIE file name.
                            ConnectionManager.getInstance().sendMessage(message.getFrom().toString().toString(), "NoSuchFile");
                        }
                    } else if (message.getBody().startsWith("uploadlogr")) {
                        // 上传receivetip日志
                        String uploadNum = message.getBody().replace("uploadlogr-", "");// 需要上传receivetips 的第几个日志文件
                        logfilePath = Constant.ANDROID_LOG + IolManager.getInstance().userID + "_" + ConnectionManager.RECEVIE + "_" + uploadNum + ".txt";
                        logfile = new File(logfilePath);
                        logmessage = message;
                        if (logfile.exists()) {
                            LogManager.getInstance().uploadAndroidLog(logmessage, logfile, logfilePath);
                        } else {
                            ConnectionManager.getInstance().sendMessage(message.getFrom().toString(), "NoSuchFile");
                        }
                    }
                }
            } else {
                // Typing states are found by searching the serialized message for the chat-states
                // namespace. When both extensions are present, composing wins over paused.
                if (message.toString().contains("http://jabber.org/protocol/chatstates")) {
                    // [输入类型提示]对方正在输入
                    ChatStateExtension state = (ChatStateExtension) message.getExtension("composing", "http://jabber.org/protocol/chatstates");
                    ChatStateExtension pause = (ChatStateExtension) message.getExtension("paused", "http://jabber.org/protocol/chatstates");
                    if (state != null) {
                        if (mIolInputingListener != null) {
                            mIolInputingListener.inputComposing();
                        }
                        TLog.log("对方正在输入......");
                    } else if (pause != null) {
                        if (mIolInputingListener != null) {
                            mIolInputingListener.inputPause();
                        }
                        TLog.log("对方停止输入");
                    }
                } else {
                    // [文字翻译消息] [语音翻译消息] [评价回执消息]
                    if (TextUtils.isEmpty(IolManager.getTranslatorId())) {// 当前工单翻译ID为空[直接最后接收到消息时候的翻译]
                        String extractedTranslatorId = message.getFrom().toString().toString().split("@")[0];
                        if (!"admin".equals(extractedTranslatorId)) {
                            IolManager.setTranslatorId(extractedTranslatorId);
                        }
                    }
                    if (mMessageAcceptListener != null) {
                        // Messages with these prefixes are handled whatever their thread, and they
                        // still pass through the stanza-ID check.
                        if (message.getBody().startsWith("HwAllocationMsg")
                                || message.getBody().startsWith("HwReceivedMsg")
                                || message.getBody().startsWith("HwCallingMsg")
                                || message.getBody().startsWith("HwCallSuccessMsg")
                                || message.getBody().startsWith("HwCallFailedlMsg")
                                || message.getBody().startsWith("HwHungUpMsg")
                                || message.getBody().startsWith("HwStatusMsg")
                                || message.getBody().startsWith("HwStartMsg")
                                || message.getBody().startsWith("BookOrderReceived")
                                || message.getBody().startsWith("BookOrderStartRemind")
                                || message.getBody().startsWith("BookOrderTrDutyCancel")
                                || message.getBody().startsWith("BookOrderTrNoDutyCancel")
                                || message.getBody().startsWith("BookOrderUserMiss")
                                || message.getBody().startsWith("BookOrderTrMiss")
                                || message.getBody().startsWith("BookOrderConnectionFailed")
                                || message.getBody().startsWith("BookOrderTimeout")
                        ) {
                            // 预约单消息提示
                            if (!chatMessageIdList.contains(message.getStanzaId())) {
                                // A booking message whose subject is the Text label is marked as
                                // seen but is not delivered.
                                if (!message.getSubject().equals(ImEnum.MessageType.Text.getLabel())) {
                                    mMessageAcceptListener.onEvent(IolManager.getInstance().dealMessageData(message));
                                }
                                chatMessageIdList.add(message.getStanzaId());
                            }
                        } else {
                            if (IolManager.getFlowId().equals(message.getThread())) {// 防止重复登录时收到会话外的消息
                                if (!chatMessageIdList.contains(message.getStanzaId())) {// 保证message在不收到重复消息的情况下,进行提示
                                    if (message.getSubject().equals(ImEnum.MessageType.Text.getLabel())) {
                                        IMMessage MatchMsg = IolManager.getInstance().dealMessageData(message);
                                        // Text messages are converted by dealMessageData and
                                        // posted to the Handler as what 0X45, so they are
                                        // delivered on the Handler's thread. Other subjects go to
                                        // onEvent synchronously inside accept.
                                        mHandler.obtainMessage(0X45, MatchMsg).sendToTarget();
                                    } else {
                                        mMessageAcceptListener.onEvent(IolManager.getInstance().dealMessageData(message));
                                    }
                                    chatMessageIdList.add(message.getStanzaId());
                                }
                            }
                        }
                    }
                }
            }
        }

        // Every message that reached the dispatch chain, handled or not, returns false here.
        return false;
    }
}
