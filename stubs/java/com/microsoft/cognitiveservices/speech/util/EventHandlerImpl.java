// Stand-in for Microsoft's Speech SDK (cloud speech recognition and translation, which can't be had here):
// one recognizer event (recognizing, recognized, canceled, sessionStarted, sessionStopped) and its listeners.
package com.microsoft.cognitiveservices.speech.util;

import java.util.concurrent.CopyOnWriteArrayList;

public final class EventHandlerImpl<T> {
    private final CopyOnWriteArrayList<EventHandler<T>> handlers = new CopyOnWriteArrayList<>();

    public void addEventListener(EventHandler<T> handler) {
        handlers.add(handler);
    }

    /**
     * Called by the recognizer on its own thread. A listener that throws is logged and the others still
     * run, so the recognizer goes on to its next events.
     */
    public void fireEvent(Object sender, T e) {
        for (EventHandler<T> handler : handlers) {
            try {
                handler.onEvent(sender, e);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }
}
