/*
 * Plays short audio (local files, network URLs and raw resources) through one MediaPlayer held by
 * a lazily created singleton. Each play path first releases any held player through stopPalyer, so
 * a new request cuts off the sound before it. File and URL playback use the voice-call stream when
 * isPlayEarphone is set and the music stream otherwise; resource playback always uses the music
 * stream. playerResounreID picks its path from MediaChangeUtils.isBluetootMode. Preparation is
 * synchronous, so play methods block the calling thread until the source is ready.
 */
package com.dorraria.onemini.im.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dorraria.onemini.OneApplication;
import com.dorraria.onemini.R;
import com.dorraria.onemini.utils.A2dpUtil;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.ToastUtil;

import java.io.IOException;

/**
 * mp3播放类
 */
public class MediaUtils {


    private static MediaUtils sMediaUtils;
    /**
     * The only player, or null when none is held. Each play method replaces it, and stopPalyer
     * releases it and resets it to null.
     */
    private MediaPlayer mPlayer = null;


    public static MediaUtils getInstance() {
        if (sMediaUtils == null) {
            synchronized (MediaUtils.class) {
                if (sMediaUtils == null) {
                    sMediaUtils = new MediaUtils();
                }
            }
        }
        return sMediaUtils;
    }


    public boolean playerLocalFile(Context context, String path, boolean isPlayEarphone) {

        // A null or empty path returns false before the current player is touched, so an earlier
        // sound keeps playing.
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Shows a toast when music volume is zero; playback goes ahead regardless.
        tipsAudio(context);

        if (this.mPlayer != null) {
            stopPalyer();
        }
        int audioStreamType = isPlayEarphone ? AudioManager.STREAM_VOICE_CALL :
                AudioManager.STREAM_MUSIC;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(audioStreamType);
        try {
            this.mPlayer.setDataSource(path);
            // Only IOException is caught and turned into false; the player object stays assigned
            // to mPlayer. Other exceptions from setDataSource or prepare propagate to the caller.
            this.mPlayer.prepare();
            this.mPlayer.start();
            LogUtils.i("开始报播放");
        } catch (IOException e) {
            LogUtils.i("播放失败");
            return false;
        }
        return true;
    }

    private void tipsAudio(Context context) {
        AudioManager audiomanage = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            //提示用户开启子开启音频播放
            ToastUtil.showMessage(R.string.common_add_volume_tips);
        }
    }

    /**
     * 播放音频
     */
    public boolean playerNetUrl(Context context, String url, boolean isPlayEarphone) {
        // The mobile entry can be null on devices without mobile data, which is why the check
        // below tests it for null.
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobileNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetworkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        tipsAudio(context);

        if (this.mPlayer != null) {
            stopPalyer();
        }
        int audioStreamType = isPlayEarphone ? AudioManager.STREAM_VOICE_CALL :
                AudioManager.STREAM_MUSIC;
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(audioStreamType);
        try {
            // Playback needs a connected mobile or Wi-Fi network. Otherwise a toast is shown, the
            // new player is released and false is returned, and any previous sound has already
            // been stopped by then.
            if ((mobileNetworkInfo == null || !mobileNetworkInfo.isConnected()) && !wifiNetworkInfo.isConnected()) {

                ToastUtil.showMessage(R.string.please_check_net);
                this.mPlayer.release();
                this.mPlayer = null;


                return false;
            }

            // The URL is parsed as a Uri and streamed; prepare blocks until the stream is ready,
            // which can be slow on a poor network.
            this.mPlayer.setDataSource(context, Uri.parse(url));
            this.mPlayer.prepare();
            this.mPlayer.start();
            LogUtils.i("开始报播放");
        } catch (IOException e) {
            LogUtils.i("播放失败");
            return false;
        }
        return true;
    }

    public boolean playerResounreID(final Context context,final int resounreId, final boolean isPlayEarphone) {
        AudioManager audioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // With Bluetooth mode off, the sound plays through doMobileResounreId with isNoMoney
        // false, so finishing it does not switch back to Bluetooth. In Bluetooth mode the A2DP
        // callback plays through doResounreId whatever it reports. The return value is true in
        // every case and does not show whether playback started.
        if (!MediaChangeUtils.isBluetootMode) {
            doMobileResounreId(context,resounreId,isPlayEarphone,false);
        } else {
            A2dpUtil.getInstance().getA2dp(context, new A2dpUtil.ConnectStateListen() {
                @Override
                public void isConnect(boolean arg) {
                    if (arg) {
                        doResounreId(context,resounreId,isPlayEarphone);
                    } else {
                        doResounreId(context,resounreId,isPlayEarphone);
                    }

                }
            });
        }
        return true;
    }

    public boolean doResounreId(Context context, int sound, boolean isPlayEarphone) {
        tipsAudio(context);
        if (mPlayer != null) {
            stopPalyer();
        }

        AudioManager audioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // Each player gets a freshly generated audio session id. If MediaPlayer.create fails it
        // returns null, start then throws NullPointerException, and the catch turns that into
        // false.
        int audioSessionId = audioManager.generateAudioSessionId();
        mPlayer = MediaPlayer.create(context, sound,
                new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build(),
                audioSessionId);
        try {
            mPlayer.start();
            LogUtils.i("开始报播放");
        } catch (Exception e) {
            LogUtils.i("播放失败");
            return false;
        }
        return true;
    }

    public boolean doMobileResounreId(Context context, int sound, boolean isPlayEarphone,final boolean isNoMoney) {
        if (mPlayer != null) {
            stopPalyer();
        }
        AudioManager audioManager = (AudioManager) OneApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        int audioSessionId = audioManager.generateAudioSessionId();

        AudioAttributes.Builder builder = new AudioAttributes.Builder();
        // Speakerphone follows the headset flag: off when a headset was last seen plugged in, on
        // otherwise. This changes the device route, not just this player.
        if (MediaChangeUtils.isEarpiece){
            audioManager.setSpeakerphoneOn(false);
        }else {
            audioManager.setSpeakerphoneOn(true);
        }
        Log.i("doMobile_Speaker",audioManager.isSpeakerphoneOn()+"");
        mPlayer = MediaPlayer.create(context, sound,
                builder
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build(),
                audioSessionId);
        // When isNoMoney is true, finishing the sound calls MediaChangeUtils.startBluetoot, which
        // removes both receivers and returns routing to Bluetooth. A later
        // setmPlayerOnCompletionListener call replaces this listener.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //在这里操作播放完成后的事件
                Log.d("tag","播放完毕");
                if (isNoMoney){
                    MediaChangeUtils.startBluetoot();
                }

            }});
        try {
            mPlayer.start();
            LogUtils.i("开始报播放");
        } catch (Exception e) {
            LogUtils.i("播放失败");
            return false;
        }
        return true;
    }

    public boolean isPlaying() {
        // Returns false when no player is held, including after stopPalyer.
        if (mPlayer != null) {
            return this.mPlayer.isPlaying();
        }
        return false;
    }

    /**
     * 停止
     */
    public void stopPalyer() {
        if (mPlayer != null) {
            // stop is called only while playing, but release always runs and the field is cleared,
            // so later calls see no player.
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Applies only to the player currently held. Each play call builds a new player, so a listener
     * set before playing is lost; set it after starting playback.
     */
    public void setmPlayerOnCompletionListener(MediaPlayer.OnCompletionListener mOnCompletionListener) {
        if (mPlayer != null) {
            mPlayer.setOnCompletionListener(mOnCompletionListener);
        }
    }


    /**
     * Public, so instances beyond the one from getInstance can exist, each with its own player.
     */
    public MediaUtils() {
    }
}
