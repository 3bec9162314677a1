/*
 * Reads the microphone as 16 kHz 16-bit PCM on an io thread and sends one decibel level per read
 * buffer to the caller's consumer on the main thread. collectorVolume starts the capture loop, and
 * end clears isGetVoiceRun so the loop stops and releases the recorder after its current pass. On
 * error, the flag and mAudioRecord are reset only while the failed recorder is still the current
 * one.
 */
package com.dorraria.onemini.record.widget;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class AudioRecordVolume {
    static final int SAMPLE_RATE_IN_HZ = 16000;
    static final int BUFFER_SIZE = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord mAudioRecord;
    Object mLock = new Object();
    private static final String TAG = "AudioRecord";
    boolean isGetVoiceRun;

    public void end() {
        isGetVoiceRun = false;
    }

    public void collectorVolume(Consumer<Double> consumer) {
        // A call made while a capture is running is ignored, and its consumer never receives any
        // values.
        if (isGetVoiceRun) return;
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT, BUFFER_SIZE);
        mAudioRecord = record;
        isGetVoiceRun = true;
        //监听采集器分贝
        Observable.create((ObservableOnSubscribe<Double>) emitter -> {
            try {
                record.startRecording();
            } catch (RuntimeException e) {
                // Releases the recorder if it cannot start; the rethrown error reaches the error
                // handler, which resets the shared state.
                record.release();
                throw e;
            }
            short[] mBuffer = new short[BUFFER_SIZE * 1];

            while (isGetVoiceRun && mAudioRecord == record) {

                //len是实际读取的数据长度，一般而言len会小于buffersize
                int len = record.read(mBuffer, 0, BUFFER_SIZE);
                long v = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (int i = 0; i < len; i++) {
                    v += mBuffer[i] * mBuffer[i];
                }
                // 平方和除以数据总长度，得到音量大小。
                double dbSPL = 10 * Math.log10(v / (double) len);
                // Waiting up to 100 ms paces the loop to roughly one reading per 100 ms, unless
                // mLock is notified.
                synchronized (mLock) {
                    try {
                        //noinspection all
                        mLock.wait(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A read that returned no samples emits nothing.
                if (len > 0) {
                    emitter.onNext(dbSPL);
                }
            }
            record.stop();
            record.release();
            if (mAudioRecord == record) {
                mAudioRecord = null;
            }
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, throwable -> {
                    if (mAudioRecord == record) {
                        mAudioRecord = null;
                        isGetVoiceRun = false;
                    }
                });

    }


}
