/*
 * Drives one Android MediaPlayer at a time from a singleton, tracking an IPlay state constant and
 * telling IPlayerListeners as playback is prepared, played, paused, stopped, completed or fails.
 * Commands run on the main thread, and each play stops the previous player before it creates a
 * fresh one. Player callbacks compare the player they were set on with the current field, so
 * events from a replaced player are ignored. state and playPath are volatile, so getters called
 * from other threads see recent values.
 */
package com.dorraria.onemini.mtim.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;

import com.dorraria.onemini.utils.LogUtils;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 带状态的播放器（状态流转见 IPlay）：同一时间只播放一个文件，播放器操作和监听回调都在主线程
 */
public class StatedMediaPlay implements IPlay {
    private static final String TAG = "StatedMediaPlay";
    private static final StatedMediaPlay INSTANCE = new StatedMediaPlay();

    /**
     * Copy-on-write, so a listener may add or remove listeners during a callback without breaking
     * the loop.
     */
    private final CopyOnWriteArrayList<IPlayerListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    /**
     * One of the IPlay constants; PREPARED also stands for paused, and the paused flag tells the
     * two apart.
     */
    private volatile int state = IDLE;
    /**
     * Never null: "" when play was given null.
     */
    private volatile String playPath = "";
    private boolean paused = false;

    private StatedMediaPlay() {
    }

    public static StatedMediaPlay getInstance() {
        return INSTANCE;
    }

    /**
     * @param type 音频流类型（AudioManager.STREAM_*）
     */
    @Override
    public void play(final String path, final int type) {
        // Posted when called off the main thread, so playback and its state changes happen later.
        runOnMain(() -> doPlay(path, type));
    }

    @Override
    public void play(String path) {
        play(path, AudioManager.STREAM_MUSIC);
    }

    private void doPlay(String path, int type) {
        // Stopping first means listeners get onStopped for the old path before onPreparing for the
        // new one.
        doStop();
        final String current = path == null ? "" : path;
        playPath = current;
        paused = false;
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        try {
            player.setAudioStreamType(type);
            player.setDataSource(current);
            state = INITIALIZED;
            player.setOnPreparedListener(mp -> {
                // Ignored if another play or stop replaced this player before preparation
                // finished.
                if (mediaPlayer != mp) {
                    return;
                }
                state = PREPARED;
                for (IPlayerListener l : listeners) {
                    l.onPrepared(current);
                }
                // Playback starts as soon as the player is prepared; listeners get onPrepared and
                // then onPlay.
                mp.start();
                state = RUNNING;
                for (IPlayerListener l : listeners) {
                    l.onPlay(current);
                }
            });
            player.setOnCompletionListener(mp -> {
                if (mediaPlayer != mp) {
                    return;
                }
                // Releasing resets the state to IDLE before onComplete, so listeners see an idle
                // player.
                release();
                for (IPlayerListener l : listeners) {
                    l.onComplete(current);
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                if (mediaPlayer == mp) {
                    release();
                    for (IPlayerListener l : listeners) {
                        l.onError(current, what, extra);
                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call
                // onCompletion.
                return true;
            });
            // Set just before prepareAsync, so listeners already see PREPARING in onPreparing.
            state = PREPARING;
            for (IPlayerListener l : listeners) {
                l.onPreparing(current);
            }
            player.prepareAsync();
        } catch (Exception e) {
            LogUtils.e(TAG, "play " + current + ": " + e);
            release();
            for (IPlayerListener l : listeners) {
                l.onError(current, MEDIA_ERROR_ILLEGAL_STATE, 0);
            }
        }
    }

    @Override
    public void pause() {
        runOnMain(() -> {
            if (mediaPlayer != null && state == RUNNING) {
                mediaPlayer.pause();
                state = PREPARED;
                paused = true;
                for (IPlayerListener l : listeners) {
                    l.onPause(playPath);
                }
            }
        });
    }

    @Override
    public void resume() {
        runOnMain(() -> {
            // A player that is prepared but not paused is not resumed.
            if (mediaPlayer != null && state == PREPARED && paused) {
                mediaPlayer.start();
                state = RUNNING;
                paused = false;
                for (IPlayerListener l : listeners) {
                    l.onPlay(playPath);
                }
            }
        });
    }

    @Override
    public void stop() {
        runOnMain(this::doStop);
    }

    private void doStop() {
        // Does nothing when idle, so stopping twice sends only one onStopped.
        if (mediaPlayer == null) {
            return;
        }
        String path = playPath;
        try {
            // stop() is called only in the started or paused states; any other state goes straight
            // to release.
            if (state == RUNNING || state == PREPARED) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            LogUtils.e(TAG, "stop: " + e);
        }
        release();
        for (IPlayerListener l : listeners) {
            l.onStopped(path);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = IDLE;
        paused = false;
    }

    @Override
    public void seekTo(int progress) {
        runOnMain(() -> {
            if (mediaPlayer != null && (state == RUNNING || state == PREPARED)) {
                mediaPlayer.seekTo(progress);
            }
        });
    }

    @Override
    public int getCurrentPosition() {
        MediaPlayer player = mediaPlayer;
        // Returns 0 unless the player is playing or paused.
        return player != null && (state == RUNNING || state == PREPARED) ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        MediaPlayer player = mediaPlayer;
        return player != null && (state == RUNNING || state == PREPARED) ? player.getDuration() : 0;
    }

    @Override
    public int getState() {
        return state;
    }

    /**
     * 正在准备或正在播放
     */
    @Override
    public boolean isPlaying() {
        // A paused player counts as not playing.
        return state == INITIALIZED || state == PREPARING || state == RUNNING;
    }

    @Override
    public String getPlayPath() {
        return playPath;
    }

    @Override
    public boolean isSupportSeekTo() {
        return true;
    }

    @Override
    public void removePlayListener(IPlayerListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void addPlayListener(IPlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MainLooper.instance().post(r);
        }
    }
}
