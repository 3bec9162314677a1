package com.dorraria.onemini.tts;

/**
 * This class contains constants for audio output formats.
 * Formats with "Pcm" in their name are uncompressed raw format.
 */
public class AudioOutputFormat {

    //Uncompressed
    public static final String Raw16Khz16BitMonoPcm = "raw-16khz-16bit-mono-pcm";

    //Compressed
    public static final String Audio16Khz64KBitRateMonoMp3 = "audio-16khz-64kbitrate-mono-mp3";

}
