// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// the app's audio source. While a recognition runs, the recognizer's worker thread calls read() for the
// next chunk; a return of 0 or less means the stream has ended.
package com.microsoft.cognitiveservices.speech.audio;

public abstract class PullAudioInputStreamCallback {

    /** Fills dataBuffer from its start and returns the number of bytes written. */
    public abstract int read(byte[] dataBuffer);

    public abstract void close();
}
