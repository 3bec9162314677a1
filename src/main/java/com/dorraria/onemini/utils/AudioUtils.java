/*
 * Records microphone audio on its own thread and plays files through one MediaPlayer, both held by
 * a singleton. startRecord opens the AudioRecord and starts a thread that appends raw PCM to a
 * timestamped .pcm file while isRecording is true, posting a volume for each read to the main
 * thread. stopRecord clears the flag, waits for that thread, releases the recorder and copies the
 * PCM behind a 44-byte WAV header into the matching .wav file. Both calls are synchronized, and a
 * stop must follow each start before another recording can begin.
 */
package com.dorraria.onemini.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

import com.dorraria.onemini.RootConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 纯录音（16kHz、16 位、单声道 PCM，存为 RootConfig.OWN_PATH 下的 wav）和录音文件播放
 */
public class AudioUtils {

    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;

    /**
     * 录音音量回调（分贝），在主线程
     */
    public interface VolumeListener {
        void onVolume(int volume);
    }

    private static class SingleHolder {
        private static final AudioUtils INSTANCE = new AudioUtils();
    }

    public static AudioUtils getInstance() {
        return SingleHolder.INSTANCE;
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AudioRecord mAudioRecord;
    private Thread mRecordThread;
    /**
     * Volatile because the record thread polls it while the caller thread sets it.
     */
    private volatile boolean isRecording;
    private File mPcmFile;
    private File mWavFile;
    private VolumeListener mVolumeListener;
    private MediaPlayer mMediaPlayer;

    private AudioUtils() {
    }

    public void setCollectVolumeListen(VolumeListener volumeListener) {
        mVolumeListener = volumeListener;
    }

    /**
     * 开始录音；正在录时不重复开始
     */
    public synchronized void startRecord() {
        if (isRecording) {
            return;
        }
        File dir = new File(RootConfig.OWN_PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The .pcm and .wav files share the same millisecond-based name and differ only in
        // extension.
        String fileName = "record_" + System.currentTimeMillis();
        mPcmFile = new File(dir, fileName + ".pcm");
        mWavFile = new File(dir, fileName + ".wav");
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // A recorder that fails to initialize is released and nothing starts, which leaves
        // isRecording false, so stopRecord returns "".
        if (mAudioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }
        try {
            mAudioRecord.startRecording();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            mAudioRecord.release();
            mAudioRecord = null;
            return;
        }
        isRecording = true;
        // Local copies hand the thread the recorder and file of this recording, not the fields
        // that a later start could replace.
        final AudioRecord audioRecord = mAudioRecord;
        final File pcmFile = mPcmFile;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writePcm(audioRecord, pcmFile, bufferSize);
            }
        }, "AudioUtils-record");
        mRecordThread.start();
    }

    private void writePcm(AudioRecord audioRecord, File pcmFile, int bufferSize) {
        byte[] buffer = new byte[bufferSize];
        try (OutputStream os = new FileOutputStream(pcmFile)) {
            while (isRecording) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read > 0) {
                    os.write(buffer, 0, read);
                    // The volume is computed from only the bytes read this round.
                    final int volume = MiniUtil.calculateVolume(buffer, read);
                    // The listener is read on every loop, so setting or clearing it during a
                    // recording takes effect on the next buffer.
                    final VolumeListener listener = mVolumeListener;
                    if (listener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onVolume(volume);
                            }
                        });
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 结束录音，把 PCM 转成 wav，返回 wav 路径；没有在录音或转换失败时返回 ""
     */
    public synchronized String stopRecord() {
        if (!isRecording) {
            return "";
        }
        isRecording = false;
        try {
            // Joining before stop and release lets the thread finish its last read and close the
            // file, so the recorder is never released under a running read.
            mRecordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mRecordThread = null;
        mAudioRecord.stop();
        mAudioRecord.release();
        mAudioRecord = null;
        // The listener is dropped, so each recording needs setCollectVolumeListen again.
        mVolumeListener = null;
        convertWaveFile(mPcmFile.getAbsolutePath(), mWavFile.getAbsolutePath());
        // Success needs the .wav to be exactly 44 header bytes larger than the .pcm; e.g. 32000
        // PCM bytes, one second of audio, must give 32044.
        if (!mPcmFile.exists() || mWavFile.length() != mPcmFile.length() + 44) {
            return "";
        }
        return mWavFile.getAbsolutePath();
    }

    /**
     * 播放音频文件，放完回调 listener；先停掉正在放的
     */
    public void play(String path, MediaPlayer.OnCompletionListener listener) {
        // Any earlier player is released first, so only one file plays at a time.
        stop();
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.setOnCompletionListener(listener);
            // prepare is synchronous; on failure the half-built player is released through stop.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            stop();
        }
    }

    /**
     * 停止播放并释放播放器
     */
    public void stop() {
        if (mMediaPlayer != null) {
            try {
                // isPlaying can throw in some player states; the exception is logged and release
                // still runs.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 给 16kHz、16 位、单声道的 PCM 文件加上 wav 头，写成 wavPath
     */
    public static void convertWaveFile(String pcmPath, String wavPath) {
        File pcmFile = new File(pcmPath);
        // The length is taken before copying, so the header sizes describe the file as it was at
        // that moment.
        long dataLength = pcmFile.length();
        byte[] buffer = new byte[4096];
        try (InputStream in = new FileInputStream(pcmFile); OutputStream out = new FileOutputStream(wavPath)) {
            out.write(wavHeader(dataLength));
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static byte[] wavHeader(long dataLength) {
        // 16000 * 1 * 16 / 8 = 32000 bytes per second; the block align at offset 32 is 1 * 16 / 8
        // = 2.
        long byteRate = (long) SAMPLE_RATE * CHANNELS * BITS_PER_SAMPLE / 8;
        // 36 covers the header bytes after the RIFF size field: 4 for WAVE, 24 for the fmt chunk
        // and 8 for the data chunk header.
        long riffLength = dataLength + 36;
        byte[] header = new byte[44];
        header[0] = 'R';
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        putInt(header, 4, riffLength);
        header[8] = 'W';
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        // 16 is the fmt chunk size, and format 1 at offset 20 is uncompressed PCM.
        putInt(header, 16, 16);
        header[20] = 1;
        header[21] = 0;
        header[22] = (byte) CHANNELS;
        header[23] = 0;
        putInt(header, 24, SAMPLE_RATE);
        putInt(header, 28, byteRate);
        header[32] = (byte) (CHANNELS * BITS_PER_SAMPLE / 8);
        header[33] = 0;
        header[34] = (byte) BITS_PER_SAMPLE;
        header[35] = 0;
        header[36] = 'd';
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        putInt(header, 40, dataLength);
        return header;
    }

    private static void putInt(byte[] bytes, int offset, long value) {
        // Little-endian, as WAV requires: 16000 = 0x3E80 is written as 0x80, 0x3E, 0x00, 0x00.
        bytes[offset] = (byte) (value & 0xff);
        bytes[offset + 1] = (byte) ((value >> 8) & 0xff);
        bytes[offset + 2] = (byte) ((value >> 16) & 0xff);
        bytes[offset + 3] = (byte) ((value >> 24) & 0xff);
    }
}
