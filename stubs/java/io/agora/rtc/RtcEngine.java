// Stand-in for the Agora RTC voice engine (a cloud RTC service that can't be had here). It carries no audio:
// each call answers success (0) and no engine event is raised.
package io.agora.rtc;

import android.content.Context;

public class RtcEngine {

    private RtcEngine() {
    }

    public static RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        return new RtcEngine();
    }

    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        return 0;
    }

    public int leaveChannel() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }
}
