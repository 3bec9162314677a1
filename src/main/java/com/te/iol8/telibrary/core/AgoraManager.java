/*
 * Keeps one Agora RtcEngine behind a lazily created singleton and turns its results and events
 * into the library's callbacks. initAgora creates the engine. joinChannel and leaveChannel report
 * the engine's immediate return code to an AVChatCallback, while later engine events reach
 * mHandlerMgr, which forwards some of them to the single registered AVConnectionListener. If a
 * remote user joins while isDialogue is false, the manager posts message 9 to a main-thread
 * handler that leaves the channel, and each onLeaveChannel event stops the IolManager heartbeat.
 */
package com.te.iol8.telibrary.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.te.iol8.telibrary.cons.UserState;
import com.te.iol8.telibrary.data.http.ApiClientHelper;
import com.te.iol8.telibrary.interf.AVChatCallback;
import com.te.iol8.telibrary.interf.AVConnectionListener;
import com.te.iol8.telibrary.telibrary.JniUtils;
import com.te.iol8.telibrary.utils.TLog;
import com.te.iol8.telibrary.utils.Utils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class AgoraManager {
    /**
     * Empty means createRtcEngineInstance loads the key from JniUtils and caches it here; a value
     * set before the engine is created takes precedence. joinChannel also passes it as the first
     * argument when agoraJoinChannelByKey is empty.
     */
    public static String agoraKey = "";//声网 App Key，为空时从JniUtils读取

    /**
     * Set true after any join attempt on an existing engine, even when the engine returns an
     * error; cleared only when leaveChannel gets 0 from the engine.
     */
    public boolean isCalling = false;//是否在呼叫

    /**
     * This class only reads it, in onUserJoined; while it is false, any remote user joining
     * triggers leaving the channel.
     */
    public boolean isDialogue = false;//是否进入了对话频道

    /**
     * When non-empty, joinChannel uses it instead of agoraKey and joins with uid 2 rather than 0.
     */
    public static String agoraJoinChannelByKey = "";//agoraKey是客户的userName agoraJoinChannelByKey是translatorId 多了一个userName来区分的

    private static AgoraManager sInstance;
    private RtcEngine mNative = null;

    AVConnectionListener mAVConnectionListener;


    public void initAgora(Context context) {

        createRtcEngineInstance(context);
    }

    /**
     * Posting message 9 moves the leave out of the engine callback and onto the main thread; what
     * values other than 9 are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 9: 未进入对话时有人加入频道，离开频道
            if (msg.what == 9) {
                AgoraManager.this.leaveChannel(null);

            }
        }
    };

    /**
     * Synchronized, so concurrent callers create at most one engine. On any exception mNative
     * stays null, joinChannel then reports -1, and the next call tries again.
     */
    public synchronized void createRtcEngineInstance(Context context) {
        //声网SDK
        if (mNative == null) {
            try {
                if (TextUtils.isEmpty(agoraKey)) {
                    agoraKey = new JniUtils().getAgoraAPPKey();
                }

                TLog.log("agoraKey = " + agoraKey);
                mNative = RtcEngine.create(context, agoraKey, mHandlerMgr);
            } catch (SecurityException e) {
                mNative = null;
                e.printStackTrace();
            } catch (Exception e) {
                mNative = null;
                e.printStackTrace();
            }
        }
    }

    public void addAVConnectionListener(AVConnectionListener mAVConnectionListener) {
        this.mAVConnectionListener = mAVConnectionListener;
    }

    /**
     * 加入房间
     *
     * @param channelName
     * @param connectLister
     */
    public void joinChannel(String channelName, final AVChatCallback connectLister) {
        int ret;
        // The engine joins the digest, not the raw name, so equal raw names always map to the same
        // channel.
        channelName = Utils.MD5(channelName);

        if (null != mNative) {
            // uid 0 lets Agora assign the local uid; the per-user key path fixes it at 2.
            if (TextUtils.isEmpty(agoraJoinChannelByKey)) {
                ret = mNative.joinChannel(agoraKey, channelName, "", 0);
            } else {
                /* 这里传了客户的userName，而channelName是传的translatorId 所以用这个来区分两个界面，而且这个字段是可以enbl的所以只有有值的时候才调用这个方法
                 * */
                ret = mNative.joinChannel(agoraJoinChannelByKey, channelName, "", 2);
            }
            isCalling = true;
            // 0 only means the engine accepted the request; the join itself is confirmed later
            // through onJoinChannelSuccess. Any other code goes to onFailed and is reported with
            // the current flow id.
            if (ret == 0) {
                connectLister.onSuccess();
            } else {
                connectLister.onFailed(ret);
                ApiClientHelper.getInstance().uploadException("call", "呼叫失败", IolManager.getFlowId(), null);
            }
        } else {
            // With no engine, this reports -1 without uploading an exception and without touching
            // isCalling.
            connectLister.onFailed(-1);
        }
    }

    /**
     * 脱离房间
     *
     * @param connectLister
     */
    public void leaveChannel(final AVChatCallback connectLister) {
        // Without an engine the callback is never invoked, so a caller waiting on it gets no
        // answer.
        if (mNative == null) {
            return;
        }
        int ret = mNative.leaveChannel();
        if (ret == 0) {
            isCalling = false;
        }

        if (null == connectLister) {
            return;
        }

        if (ret == 0) {
            connectLister.onSuccess();
        } else {
            connectLister.onFailed(ret);
            ApiClientHelper.getInstance().uploadException("hangupCall", "挂断失败", IolManager.getFlowId(), null);
        }

    }

    /**
     * ac声网 静音或者解除静音
     *
     * @param drop true 静音 false 解除静音
     */
    public void setMute(boolean drop) {

        // Requires a created engine; true stops sending the local microphone stream and false
        // resumes it.
        mNative.muteLocalAudioStream(drop);

    }

    /**
     * ac声网 外放声音
     *
     */
    public void setSpeaker(boolean drop) {

        mNative.setEnableSpeakerphone(drop);

    }


    public static synchronized AgoraManager getInstance() {
        if (null == sInstance) {
            sInstance = new AgoraManager();
        }
        return sInstance;
    }


    /**
     * Forwards join success, warnings, audio and network quality, leave, remote offline,
     * connection loss and filtered user joins to mAVConnectionListener; the other overrides only
     * call super.
     */
    IRtcEngineEventHandler mHandlerMgr = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);
            if (null != mAVConnectionListener) {
                mAVConnectionListener.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }


        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            super.onRejoinChannelSuccess(channel, uid, elapsed);
        }

        @Override
        public void onWarning(int warn) {
            super.onWarning(warn);
            if (null != mAVConnectionListener) {
                mAVConnectionListener.onWarning(warn);
            }
        }

        @Override
        public void onError(int err) {
            super.onError(err);
        }

        @Override
        public void onApiCallExecuted(int err, String api, String result) {
            super.onApiCallExecuted(err, api, result);
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            super.onAudioQuality(uid, quality, delay, lost);
            if (null != mAVConnectionListener) {
                mAVConnectionListener.onAudioQuality(uid, quality, delay, lost);
            }
        }

        // The heartbeat is stopped before the listener check, so it stops even when no listener is
        // registered.
        @Override
        public void onLeaveChannel(RtcStats stats) {
            super.onLeaveChannel(stats);
            //停止心跳
            IolManager.getInstance().stopHeartBeat();

            if (null != mAVConnectionListener) {
                mAVConnectionListener.onLeaveChannel(stats);
            }
        }

        @Override
        public void onRtcStats(RtcStats stats) {
            super.onRtcStats(stats);
        }

        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int totalVolume) {
            super.onAudioVolumeIndication(speakers, totalVolume);
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            if (null != mAVConnectionListener) {
                mAVConnectionListener.onNetworkQuality(uid, txQuality, rxQuality);
            }
        }

        @Override
        public void onLastmileQuality(int quality) {
            super.onLastmileQuality(quality);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            TLog.log("onUserJoined,uid = " + uid);
            // Example: isDialogue is false and remote uid 5 joins, so message 9 goes out, the
            // handler calls leaveChannel(null), and the resulting onLeaveChannel stops the
            // heartbeat.
            if (!AgoraManager.getInstance().isDialogue) {
                handler.sendEmptyMessage(9);
                return;
            }
            //加入翻译师回调
            ConnectionManager.getInstance().setPresence(UserState.BUSY);
            IolConfig.ChatWithAgora.equals(IolConfig.linkType);
            // During a dialogue, presence turns BUSY for any remote uid, but the listener hears
            // only about uid 1; a join by uid 3 changes presence without notifying it.
            if (null != mAVConnectionListener && uid == 1) {
                mAVConnectionListener.onUserJoined(uid, elapsed);
            }
        }


        @Override
        public void onUserOffline(int uid, int reason) {
            super.onUserOffline(uid, reason);
            if (null != mAVConnectionListener) {
                mAVConnectionListener.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {
            super.onUserMuteAudio(uid, muted);
        }

        @Override
        public void onConnectionLost() {
            super.onConnectionLost();
            if (null != mAVConnectionListener) {
                mAVConnectionListener.onConnectionLost();
            }
        }

        @Override
        public void onStreamMessage(int uid, int streamId, byte[] data) {
            super.onStreamMessage(uid, streamId, data);
        }

        @Override
        public void onStreamMessageError(int uid, int streamId, int error, int missed, int cached) {
            super.onStreamMessageError(uid, streamId, error, missed, cached);
        }
    };
}
