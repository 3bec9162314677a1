package com.dorraria.onemini.tts;

/**
 * This class contains constants for audio output formats.
 * Formats with "Pcm" in their name are uncompressed raw format.
 */
public class AudioOutputFormat {

    //Uncompressed
    public static final String Raw16Khz16BitMonoPcm = "raw-16khz-16bit-mono-pcm";

}
