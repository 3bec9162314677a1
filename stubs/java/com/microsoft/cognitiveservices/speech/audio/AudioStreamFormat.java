// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// the PCM format of an audio stream.
package com.microsoft.cognitiveservices.speech.audio;

public final class AudioStreamFormat {
    private final long samplesPerSecond;
    private final short bitsPerSample;
    private final short channels;

    private AudioStreamFormat(long samplesPerSecond, short bitsPerSample, short channels) {
        this.samplesPerSecond = samplesPerSecond;
        this.bitsPerSample = bitsPerSample;
        this.channels = channels;
    }

    public static AudioStreamFormat getWaveFormatPCM(long samplesPerSecond, short bitsPerSample, short channels) {
        return new AudioStreamFormat(samplesPerSecond, bitsPerSample, channels);
    }

    /** 16 kHz, 16-bit, mono: what a stream given without a format holds. */
    static AudioStreamFormat getDefaultInputFormat() {
        return new AudioStreamFormat(16000, (short) 16, (short) 1);
    }

    /** Bytes of one second of audio (used by the stand-in's recognizer for pacing and offsets). */
    public int getBytesPerSecond() {
        return (int) (samplesPerSecond * channels * (bitsPerSample / 8));
    }
}
