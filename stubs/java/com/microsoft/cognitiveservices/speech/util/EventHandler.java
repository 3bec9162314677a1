// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// a listener of one recognizer event.
package com.microsoft.cognitiveservices.speech.util;

public interface EventHandler<T> {
    void onEvent(Object sender, T e);
}
