/*
 * Receives the events of an Agora RTC channel session: joining and leaving, warnings and errors,
 * audio and network quality, remote users joining or going offline, and a lost connection.
 */
package com.te.iol8.telibrary.interf;

import io.agora.rtc.IRtcEngineEventHandler;

public interface AVConnectionListener {
    void onJoinChannelSuccess(String channel, int uid, int elapsed);

    void onWarning(int warn);

    void onError(int error);

    void onAudioQuality(int uid, int quality, short delay, short lost);

    void onLeaveChannel(IRtcEngineEventHandler.RtcStats stats);

    void onNetworkQuality(int uid, int txQuality, int rxQuality);

    void onUserJoined(int uid, int elapsed);

    void onUserOffline(int uid, int reason);

    void onConnectionLost();
}
