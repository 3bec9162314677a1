// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// why a recognition was cancelled.
package com.microsoft.cognitiveservices.speech;

public enum CancellationReason {
    /** Recognition stopped on an error; the event carries an error code and details. */
    Error,
    /** The audio stream ended. */
    EndOfStream
}
