/*
 * Captures microphone audio at 16 kHz, 16-bit mono and hands it to the speech SDK through the pull
 * callback read. It also copies every chunk to a PcmBufferRunnable, which writes a timestamped PCM
 * file on the MtManager executor. Construction runs the setup in order: createFile picks the
 * paths, initMic builds and starts the AudioRecord, and writeData launches the writer. stopRecord
 * ends the writer, which then closes the file and converts it to a WAV file beside it. close
 * releases the recorder, after which read returns 0.
 */
package com.dorraria.onemini.mtim.manager;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;
import com.dorraria.onemini.RootConfig;
import com.dorraria.onemini.utils.AudioUtils;
import com.dorraria.onemini.utils.LogUtils;
import com.dorraria.onemini.utils.MiniUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class MicrophoneStream extends PullAudioInputStreamCallback {
    private static final int SAMPLE_RATE = 16000;
    private final AudioStreamFormat format;
    private AudioRecord recorder;
    /**
     * Static, so it holds the last computed minimum size for all instances; it is only passed to
     * the recorder on the pre-M constructor path.
     */
    private static int bufferSize;
    public static String basePath = RootConfig.OWN_PATH;
    public static final String TAG = "MicrophoneStream";
    private String fileName = "record_0000000";
    private File pcmFile;
    private File wavFile;
    private PcmBufferRunnable bufferRunnable;
    private PcmBufferRunnable.OnPcmBufferFinishListener onPcmBufferFinishListener;
    private ArrayList<MtManager.MtListener> mtListeners;

    public String getWavFile() {
        return wavFile == null ? "" : wavFile.getAbsolutePath();
    }

    public String getPcmFile() {
        return pcmFile == null ? "" : pcmFile.getAbsolutePath();
    }

    public MicrophoneStream() {
        initMic();
        // Must match the AudioRecord settings in initMic (16000 Hz, 16 bits, one channel), or the
        // SDK would misread the raw bytes.
        format = AudioStreamFormat.getWaveFormatPCM(SAMPLE_RATE, (short) 16, (short) 1);
    }

    /**
     * Stores the caller's list itself, so later changes the owner makes to it are seen on the next
     * read.
     */
    public void setVolumeListener(ArrayList<MtManager.MtListener> volumeListeners) {
        this.mtListeners = volumeListeners;
    }

    public AudioStreamFormat getFormat() {
        return format;
    }

    @Override
    public int read(byte[] bufferByte) {
        // AudioRecord.read can return a negative error code; the copy length is clamped to 0, so
        // an empty chunk is queued, but the raw value is still returned to the SDK.
        if (recorder != null && bufferByte != null) {
            long ret = recorder.read(bufferByte, 0, bufferByte.length);
            bufferRunnable.add(Arrays.copyOf(bufferByte, (int) Math.max(0, ret))); // 读取方会复用 bufferByte
            int db = MiniUtil.calculateVolume(bufferByte, ret);
            if (mtListeners != null) for (MtManager.MtListener bean : mtListeners) {
                bean.onVolume(db);
            }
            return (int) ret;
        }
        return 0;
    }

    public void stopRecord() {
        // Only stops the file writer; the recorder keeps capturing until close is called.
        bufferRunnable.disableWriting();
    }

    @Override
    public void close() {
        recorder.release();
        recorder = null;
    }

    private void initMic() {
        createFile();
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build();
        bufferSize = AudioRecord
                .getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            recorder = new AudioRecord.Builder().setAudioSource(MediaRecorder.AudioSource.VOICE_RECOGNITION)
                    .setAudioFormat(audioFormat).build();
        } else {
            recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION
                    , SAMPLE_RATE
                    , AudioFormat.CHANNEL_IN_MONO
                    , AudioFormat.ENCODING_PCM_16BIT
                    , bufferSize);
        }
        //start audio record
        try {
            recorder.startRecording();
        } catch (IllegalStateException e) {
            recorder.release();
            throw e;
        }
        // Must run after createFile, because the writer opens pcmFile in its constructor.
        writeData();
    }

    public void createFile() {
        LogUtils.i(TAG, "basePath==" + basePath);
        LogUtils.i(TAG, "RootConfig.OWN_PATH==" + RootConfig.OWN_PATH);
        File dir = new File(basePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileName = "record_" + System.currentTimeMillis();
        pcmFile = new File(basePath + "/" + fileName + ".pcm");
        wavFile = new File(basePath + "/" + fileName + ".wav");
        if (pcmFile.exists()) {
            pcmFile.delete();
        }
        if (wavFile.exists()) {
            wavFile.delete();
        }
        try {
            pcmFile.createNewFile();
            wavFile.createNewFile();
        } catch (IOException e) {
            // A failure to create either file is ignored; the writer still tries to open the PCM
            // path itself.
            return;
        }
    }

    private void writeData() {
        onPcmBufferFinishListener = () -> {
            AudioUtils.convertWaveFile(pcmFile.getAbsolutePath(), wavFile.getAbsolutePath());
        };
        bufferRunnable = new PcmBufferRunnable(pcmFile, onPcmBufferFinishListener);
        MtManager.getInstance().getExecutorService().execute(bufferRunnable);
    }
}
