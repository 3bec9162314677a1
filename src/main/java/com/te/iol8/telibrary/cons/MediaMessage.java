/*
 * Fixed, distinct int codes for a voice-channel join event and a log-write event.
 */
package com.te.iol8.telibrary.cons;

public class MediaMessage {
    /**
     * 语音通信 加入频道成功
     */
    public static final int onJoinRes = 1000;
    /**
     * 写log日志
     */
    public static final int onWriteLog = 1001;

}
