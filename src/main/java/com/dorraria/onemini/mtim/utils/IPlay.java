package com.dorraria.onemini.mtim.utils;

public interface IPlay {
    public int INITIALIZED = 1;

    //正在准备
    public int PREPARING = 2;
    //准备完毕
    public int PREPARED = 3;
    //正在播放
    public int RUNNING = 4;
    //MediaPlayer 错误异常
    public int MEDIA_ERROR_ILLEGAL_STATE = 10000;
    public int IDLE = 0;

    //播放流程？
    // IDLE --- [setDataSource] ---> INITIALIZED
    // INITIALIZED --- [prepareAsync] --- > PREPARING
    // PREPARING --- [onPrepared] --- > PREPARED
    // PREPARED --- [start] --- > RUNNING
    // RUNNING --- [onCompletion] --- > IDLE

    //播放操作
    void play(String path, int type);

    void play(String path);

    void pause();

    void resume();

    void stop();

    void seekTo(int progress);

    //当前播放位置
    int getCurrentPosition();

    int getDuration();

    //播放状态
    int getState();

    //是否播放中
    boolean isPlaying();

    //播放路径
    String getPlayPath();

    //播放监听
    interface IPlayerListener {
        void onPlay(String path);

        void onPause(String path);

        void onPreparing(String path);

        void onPrepared(String path);

        void onStopped(String path);

        void onComplete(String path);

        void onError(String path, int errorType, int extra);
    }

    boolean isSupportSeekTo();

    void removePlayListener(IPlayerListener listener);

    void addPlayListener(IPlayerListener listener);
}
